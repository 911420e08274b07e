// Stand-in for YetAnotherConfigLib's float field controller, not the real library.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class FloatFieldControllerBuilder extends NumberFieldControllerBuilder<Float> {
    private FloatFieldControllerBuilder(Option<Float> option) { super(option, Float::valueOf); }

    public static FloatFieldControllerBuilder create(Option<Float> option) {
        return new FloatFieldControllerBuilder(option);
    }
}
