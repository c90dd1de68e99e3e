/*
 * Derives a namespaced key for an armor material by trying, in order, its serialized name, the
 * item path stripped of an armor piece word, the material's enum constant name, and the whole item
 * path. Names that already contain a colon keep their own namespace, and all others get the
 * fallback namespace. A failure reading the name is logged once per material class, tracked in a
 * shared concurrent set.
 */
package me.odin.ascendracore.fix;

import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class ArmorMaterialCompat {
    private static final Set<Class<?>> WARNED_MATERIALS = ConcurrentHashMap.newKeySet();
    private static final String[] PIECE_NAMES = {"helmet", "chestplate", "leggings", "boots"};

    private ArmorMaterialCompat() {
    }

    public static String key(Object material, Supplier<String> serializedName, String fallbackNamespace, String itemPath) {
        // Starts empty so that a thrown or null name falls through to the fallbacks below.
        String name = "";
        try {
            name = normalize(serializedName.get());
        } catch (Throwable throwable) {
            // VM errors and ThreadDeath are rethrown, so only other failures take the fallback.
            if (throwable instanceof VirtualMachineError virtualMachineError) {
                throw virtualMachineError;
            }
            if (throwable instanceof ThreadDeath threadDeath) {
                throw threadDeath;
            }
            if (material != null && WARNED_MATERIALS.add(material.getClass())) {
                LogUtils.getLogger().warn(
                        "Could not read armor material name for {}; using a fallback key",
                        material.getClass().getName(),
                        throwable
                );
            }
        }
        if (!name.isBlank()) {
            // With namespace "ns", " Mythril Plate" becomes "ns:mythril_plate", while "mod:steel"
            // is returned unchanged.
            return name.indexOf(':') >= 0 ? name : fallbackNamespace + ":" + name;
        }

        String family = itemFamily(itemPath);
        if (!family.isBlank()) {
            return fallbackNamespace + ":" + family;
        }
        if (material instanceof Enum<?> enumeration) {
            return fallbackNamespace + ":" + normalize(enumeration.name());
        }
        return fallbackNamespace + ":" + normalize(itemPath);
    }

    /**
     * Returns "" when no piece word matches. For example, "iron_helmet" and "helmet_iron" both
     * give "iron", and "armor/boots" gives "armor".
     */
    public static String itemFamily(String itemPath) {
        String path = normalize(itemPath);
        for (String piece : PIECE_NAMES) {
            if (path.endsWith("_" + piece)) {
                return path.substring(0, path.length() - piece.length() - 1);
            }
            if (path.startsWith(piece + "_")) {
                return path.substring(piece.length() + 1);
            }
            if (path.endsWith("/" + piece)) {
                return path.substring(0, path.length() - piece.length() - 1);
            }
        }
        return "";
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }
}
