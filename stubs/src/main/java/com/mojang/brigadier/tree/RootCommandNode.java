// Stand-in for com.mojang.brigadier.tree.RootCommandNode (brigadier library API), written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    public String getName() { return ""; }
    public Object parse(StringReader reader) { return null; }
}
