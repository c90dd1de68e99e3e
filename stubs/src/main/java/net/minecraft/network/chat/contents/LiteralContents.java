// Stand-in for net.minecraft.network.chat.contents.LiteralContents (host API), written for this project.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    public String resolve() { return text; }
}
