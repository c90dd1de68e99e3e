// Stand-in for net.minecraft.world.level.GameType (host API), written for this project.
package net.minecraft.world.level;

/**
 * Holds the game modes with their ids and names, and the ability flags that each mode sets; an
 * unknown id gives SURVIVAL.
 */
public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");
    private final int id;
    private final String name;
    GameType(int id, String name) { this.id = id; this.name = name; }
    public int m_46392_() { return id; }
    public String m_46405_() { return name; }
    public boolean m_46409_() { return this == CREATIVE; }
    public boolean m_46407_() { return this == SURVIVAL || this == ADVENTURE; }
    public static GameType m_46393_(int id) { for (GameType t : values()) if (t.id == id) return t; return SURVIVAL; }
    public void m_46398_(net.minecraft.world.entity.player.Abilities a) {
        a.f_35936_ = this == CREATIVE || this == SPECTATOR;
        a.f_35937_ = this == CREATIVE;
        a.f_35934_ = this == CREATIVE || this == SPECTATOR;
        a.f_35938_ = this == SURVIVAL || this == CREATIVE;
        a.f_35935_ = this == SPECTATOR || (a.f_35935_ && a.f_35936_);
    }
}
