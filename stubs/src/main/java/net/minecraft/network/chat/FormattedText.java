// Stand-in for net.minecraft.network.chat.FormattedText (host API), written for this project.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
