// Stand-in for net.minecraftforge.fml.loading.FMLPaths (host API), written for this project.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), MODSDIR("mods"), CONFIGDIR("config");

    private final String relative;
    private volatile Path path;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        Path p = path;
        // Resolves against the working directory; Forge resolves under GAMEDIR.
        return p != null ? p : Paths.get(relative).toAbsolutePath();
    }

    public Path relative() { return Paths.get(relative); }

    public void set(Path value) { path = value == null ? null : value.toAbsolutePath(); }
}
