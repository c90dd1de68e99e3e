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
    public String getRead() { return string.substring(0, cursor); }
    public String getRemaining() { return string.substring(cursor); }
    public int getRemainingLength() { return string.length() - cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) skip(); }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readUntilWhitespace() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw error("Expected quote to start a string");
        skip();
        StringBuilder b = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') { cursor--; throw error("Invalid escape sequence '" + c + "' in quoted string"); }
                b.append(c);
                escaped = false;
            } else if (c == '\\') escaped = true;
            else if (c == quote) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char c = peek();
        return c == '"' || c == '\'' ? readQuotedString() : readUnquotedString();
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String n = readNumber();
        if (n.isEmpty()) throw error("Expected integer");
        try { return Integer.parseInt(n); } catch (NumberFormatException e) { cursor = start; throw error("Invalid integer '" + n + "'"); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String n = readNumber();
        if (n.isEmpty()) throw error("Expected double");
        try { return Double.parseDouble(n); } catch (NumberFormatException e) { cursor = start; throw error("Invalid double '" + n + "'"); }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String n = readNumber();
        if (n.isEmpty()) throw error("Expected float");
        try { return Float.parseFloat(n); } catch (NumberFormatException e) { cursor = start; throw error("Invalid float '" + n + "'"); }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String v = readString();
        if (v.equals("true")) return true;
        if (v.equals("false")) return false;
        cursor = start;
        throw error(v.isEmpty() ? "Expected bool" : "Invalid bool, expected true or false but found '" + v + "'");
    }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(new LiteralMessage(message), string, cursor); }
}
