package me.odin.ascendracore.fix;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Boundary around RevelationFix's Reality Piercer callbacks, which reference an EEEAB class
 * that may be missing at runtime.
 */
public final class RevelationEnchantmentCompat {
    public static final String REALITY_PIERCER = "com.mega.revelationfix.common.enchantment.RealityPiercerEnchantment";

    private static final String LEGACY_IMMORTAL = "com/eeeab/eeeabsmobs/sever/entity/immortal/EntityImmortal";
    private static final Set<String> DISABLED_CALLBACKS = ConcurrentHashMap.newKeySet();

    private RevelationEnchantmentCompat() {
    }

    /**
     * Runs a post-damage callback. For Reality Piercer, a failure caused by the missing EEEAB class
     * disables that callback until restart; any other failure is rethrown.
     */
    public static void runPostEffect(String enchantmentClass, String callback, Runnable action) {
        // Other enchantments run unguarded, and their exceptions propagate.
        if (!REALITY_PIERCER.equals(enchantmentClass)) {
            action.run();
            return;
        }

        // Disabled entries are keyed by callback name alone.
        if (DISABLED_CALLBACKS.contains(callback)) {
            return;
        }

        try {
            action.run();
        } catch (NoClassDefFoundError failure) {
            String missingClass = failure.getMessage();
            // Dots are turned into slashes so that both the dotted and the internal class-name
            // forms match. A failure naming any other class is rethrown.
            if (missingClass == null || !LEGACY_IMMORTAL.equals(missingClass.replace('.', '/'))) {
                throw failure;
            }
            // The failing call is swallowed even when another thread added the entry first. Only
            // the thread that adds it logs, so the warning appears once per callback.
            if (DISABLED_CALLBACKS.add(callback)) {
                LogUtils.getLogger().warn(
                        "Disabled Reality Piercer {} until restart: RevelationFix references the missing EEEAB class {}. Other enchantments and the attack continue normally.",
                        callback,
                        LEGACY_IMMORTAL,
                        failure
                );
            }
        }
    }
}
