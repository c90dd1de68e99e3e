// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode (brigadier library API), written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    public String getName() { return literal; }

    public Object parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead(literal.length()) && reader.getString().startsWith(literal, start)) {
            int end = start + literal.length();
            if (end == reader.getString().length() || reader.getString().charAt(end) == ' ') {
                reader.setCursor(end);
                return literal;
            }
        }
        // Brigadier's error here names the expected literal; this stub reports an unknown or
        // incomplete command.
        throw reader.error("Unknown or incomplete command");
    }
}
