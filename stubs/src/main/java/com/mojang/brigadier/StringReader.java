// Stand-in for com.mojang.brigadier.StringReader (brigadier library API), written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        // Reads without checking that input remains; Brigadier returns an empty string at the end
        // of input.
        char quote = read();
        StringBuilder b = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            // Any character after a backslash is kept as it is, whereas Brigadier rejects escapes
            // other than the quote or a backslash.
            if (escaped) { b.append(c); escaped = false; }
            else if (c == '\\') escaped = true;
            else if (c == quote) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw error("Expected number");
        try {
            return Double.parseDouble(n);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid number '" + n + "'");
        }
    }

    public float readFloat() throws CommandSyntaxException { return (float) readDouble(); }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(() -> message, string, cursor); }
}
