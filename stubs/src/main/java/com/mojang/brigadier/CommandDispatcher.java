// Stand-in for com.mojang.brigadier.CommandDispatcher (brigadier library API), written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier, which parses the input as given, this stub strips a leading slash
        // before parsing.
        if (input.startsWith("/")) input = input.substring(1);
        StringReader reader = new StringReader(input);
        Parsed<S> p = parse(root, reader, source, new HashMap<>());
        if (p.command == null) throw p.error;
        return p.command.run(new CommandContext<>(source, input, p.args));
    }

    private static final class Parsed<S> {
        Command<S> command;
        Map<String, Object> args;
        CommandSyntaxException error;
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        Parsed<S> result = new Parsed<>();
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = new HashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                if (child instanceof ArgumentCommandNode) next.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                keep(result, e);
                continue;
            }
            if (!reader.canRead() || reader.getRemaining().isBlank()) {
                if (child.getCommand() != null) {
                    result.command = child.getCommand();
                    result.args = next;
                    return result;
                }
                keep(result, reader.error("Unknown or incomplete command"));
                continue;
            }
            reader.skip();
            Parsed<S> sub = parse(child, reader, source, next);
            if (sub.command != null) return sub;
            keep(result, sub.error);
        }
        if (result.error == null) result.error = reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
        reader.setCursor(start);
        return result;
    }

    private static void keep(Parsed<?> result, CommandSyntaxException e) {
        if (e != null && (result.error == null || e.getCursor() > result.error.getCursor())) result.error = e;
    }
}
