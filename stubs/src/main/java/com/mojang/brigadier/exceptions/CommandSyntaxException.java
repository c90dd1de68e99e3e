// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (brigadier library API), written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandSyntaxException(Message message) { this(message, null, -1); }

    public Message getRawMessage() { return message; }
    public int getCursor() { return cursor; }

    public String getMessage() {
        String m = message.getString();
        // Unlike Brigadier, this stub adds no ellipsis when the context is cut to the last ten
        // characters.
        return input == null || cursor < 0 ? m : m + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
