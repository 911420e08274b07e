// Stand-in for YetAnotherConfigLib's double field controller, not the real library.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class DoubleFieldControllerBuilder extends NumberFieldControllerBuilder<Double> {
    private DoubleFieldControllerBuilder(Option<Double> option) { super(option, Double::valueOf); }

    public static DoubleFieldControllerBuilder create(Option<Double> option) {
        return new DoubleFieldControllerBuilder(option);
    }
}
