// Stand-in for net.minecraftforge.fml.ModList (host API), written for this project.
package net.minecraftforge.fml;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * Only IDs passed to add; Forge lists every discovered mod.
     */
    private final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.contains(modId); }

    public int size() { return mods.size(); }

    public List<String> getModIds() { return List.copyOf(mods); }

    void add(String modId) { mods.add(modId); }
}
