/*
 * interceptTestMethod runs the whole test on an instance built from the test class as loaded by
 * the loader that Launcher.startMod() returns. On that instance it runs the @BeforeEach methods,
 * then the test, then the @AfterEach methods, each through call. The two hook interceptors skip
 * JUnit's own calls, so each hook runs once, on that instance.
 */
package org.lorrevex.spatialGUI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

import standin.launch.Launcher;

/**
 * Runs each test as the game runs the mod: the test class is loaded again by the stand-in loader's
 * class loader (mixins applied, mod constructed once per JVM) and its @BeforeEach, test and
 * @AfterEach methods run there; JUnit's own copy only reports.
 */
public class InGame implements InvocationInterceptor {
    @Override
    public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext ext) {
        invocation.skip();
    }

    @Override
    public void interceptAfterEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext ext) {
        invocation.skip();
    }

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext ext) throws Throwable {
        // JUnit's own invocation must be proceeded or skipped exactly once; skipping it keeps
        // JUnit's instance from running anything.
        invocation.skip();
        ClassLoader game = Launcher.startMod();
        Thread.currentThread().setContextClassLoader(game);
        // Looked up by name because the context's Class belongs to JUnit's loader; initialize=true
        // runs the static initializers inside the game.
        Class<?> type = Class.forName(context.getExecutable().getDeclaringClass().getName(), true, game);
        var ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object test = ctor.newInstance();
        try {
            for (Method m : annotated(type, BeforeEach.class)) call(m, test);
            // Only a parameterless method of that name is found.
            call(type.getDeclaredMethod(context.getExecutable().getName()), test);
        } finally {
            // Runs even if a hook or the test threw; an exception from an after-each method then
            // replaces that one.
            for (Method m : annotated(type, AfterEach.class)) call(m, test);
        }
    }

    private static List<Method> annotated(Class<?> type, Class<? extends java.lang.annotation.Annotation> a) {
        List<Method> found = new ArrayList<>();
        for (Method m : type.getDeclaredMethods()) if (m.isAnnotationPresent(a)) found.add(m);
        return found;
    }

    /**
     * Rethrows the method's own exception, so JUnit reports the failed assertion rather than a
     * reflection wrapper.
     */
    private static void call(Method m, Object target) throws Throwable {
        m.setAccessible(true);
        try {
            m.invoke(target);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
