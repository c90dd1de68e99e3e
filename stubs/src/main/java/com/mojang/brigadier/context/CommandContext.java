// Stand-in for com.mojang.brigadier.context.CommandContext (brigadier library API), written for this project.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object v = arguments.get(name);
        // Any stored Number is converted to Double or Float here; Brigadier throws unless the
        // stored type already matches.
        if (clazz == Double.class && v instanceof Number n) v = n.doubleValue();
        if (clazz == Float.class && v instanceof Number n) v = n.floatValue();
        if (!clazz.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(v);
    }
}
