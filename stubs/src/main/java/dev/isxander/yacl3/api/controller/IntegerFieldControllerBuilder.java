// Stand-in for YetAnotherConfigLib's integer field controller, not the real library.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class IntegerFieldControllerBuilder extends NumberFieldControllerBuilder<Integer> {
    private IntegerFieldControllerBuilder(Option<Integer> option) { super(option, Integer::valueOf); }

    public static IntegerFieldControllerBuilder create(Option<Integer> option) {
        return new IntegerFieldControllerBuilder(option);
    }
}
