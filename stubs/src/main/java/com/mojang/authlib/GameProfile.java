// Stand-in for com.mojang.authlib.GameProfile (host API), written for this project.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;
    public GameProfile(UUID id, String name) { this.id = id; this.name = name; }
    public UUID getId() { return id; }
    public String getName() { return name; }
    @Override public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
