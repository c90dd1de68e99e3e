// Stand-in for com.mojang.brigadier.Message (brigadier library API), written for this project.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
