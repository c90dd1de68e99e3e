package me.odin.ascendracore.mixins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.odin.ascendracore.Ascendracore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.aizistral.enigmaticlegacy.brewing.AbstractBrewingRecipe", remap = false)
public abstract class MixinAbstractBrewingRecipe {

    /**
     * Intercepts the HashMap lookup inside the AbstractBrewingRecipe constructor so that a missing
     * key gets a new empty list stored and returned instead of null.
     */
    @Redirect(
            method = "<init>",
            at = @At(value = "INVOKE", target = "Ljava/util/HashMap;get(Ljava/lang/Object;)Ljava/lang/Object;", remap = false),
            require = 0  // Optional — if ELB removes this, fail silently
    )
    private Object ascendracore$ensureNonNullList(HashMap<Object, Object> map, Object key) {
        // Locking the map only excludes other code that locks the same map instance.
        synchronized (map) {
            Object value = map.get(key);
            if (value == null) {
                Ascendracore.LOGGER.warn("[AscendraCore] Prevented Enigmatic Legacy brewing null recipe list for key: {}", key);
                List<Object> newList = new ArrayList<>();
                // Storing the new list means later lookups of this key return the same instance.
                // The warning is then logged only on the first miss per key.
                map.put(key, newList);
                return newList;
            }
            return value;
        }
    }
}
