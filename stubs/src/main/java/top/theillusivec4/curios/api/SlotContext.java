// Stand-in for top.theillusivec4.curios.api.SlotContext (Curios API), written for this project.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
    public SlotContext(String identifier, LivingEntity entity, int index) { this(identifier, entity, index, false, true); }
}
