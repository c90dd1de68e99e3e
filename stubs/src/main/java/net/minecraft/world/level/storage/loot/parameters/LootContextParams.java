// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams (host API), written for this project.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = p("this_entity");
    public static final LootContextParam<Player> f_81456_ = p("last_damage_player");
    public static final LootContextParam<DamageSource> f_81457_ = p("damage_source");
    /**
     * These three reuse the objects above, so each parameter is reachable under two field names,
     * which Minecraft's class does not do.
     */
    public static final LootContextParam<Entity> THIS_ENTITY = f_81455_;
    public static final LootContextParam<Player> LAST_DAMAGE_PLAYER = f_81456_;
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = f_81457_;
    public static final LootContextParam<Entity> KILLER_ENTITY = p("killer_entity");
    public static final LootContextParam<Entity> DIRECT_KILLER_ENTITY = p("direct_killer_entity");
    public static final LootContextParam<Vec3> ORIGIN = p("origin");
    public static final LootContextParam<ItemStack> TOOL = p("tool");

    private static <T> LootContextParam<T> p(String id) { return new LootContextParam<>(new ResourceLocation(id)); }
}
