// Stand-in for a Controlify controller (other mod's API): a gamepad with an input component.
package dev.isxander.controlify.controller;

import java.util.Optional;

import dev.isxander.controlify.controller.input.InputComponent;

public class ControllerEntity {
    private final InputComponent input = new InputComponent();

    public Optional<InputComponent> input() { return Optional.of(input); }
}
