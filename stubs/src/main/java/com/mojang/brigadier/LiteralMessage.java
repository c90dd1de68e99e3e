// Stand-in for com.mojang.brigadier.LiteralMessage (brigadier library API), written for this project.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) { this.text = text; }

    public String getString() { return text; }
    public String toString() { return text; }
}
