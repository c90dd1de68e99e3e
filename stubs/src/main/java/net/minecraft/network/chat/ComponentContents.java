// Stand-in for net.minecraft.network.chat.ComponentContents (host API), written for this project.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
