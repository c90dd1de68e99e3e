// Stand-in for net.minecraft.resources.ResourceLocation (host API), written for this project.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Throws IllegalArgumentException; the game throws ResourceLocationException, with
        // separate messages for namespace and path.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) { this(ns(id), path(id)); }

    private static String ns(String id) { int i = id.indexOf(':'); return i >= 1 ? id.substring(0, i) : "minecraft"; }
    private static String path(String id) { int i = id.indexOf(':'); return i >= 0 ? id.substring(i + 1) : id; }

    private static boolean validNamespace(String s) { return s != null && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    private static boolean validPath(String s) { return s != null && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }

    @Nullable
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String n = ns(id), p = path(id);
        return validNamespace(n) && validPath(p) ? new ResourceLocation(n, p) : null;
    }

    public String m_135815_() { return path; }
    public String m_135827_() { return namespace; }
    public String m_214296_(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }

    public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public String toString() { return namespace + ":" + path; }
}
