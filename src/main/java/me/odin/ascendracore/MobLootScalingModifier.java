/*
 * Multiplies the drops of a living mob killed by a player as a global loot modifier. doApply
 * returns the loot unchanged when the LootContextParams.f_81457_ parameter is absent, when the
 * killer is missing or a FakePlayer, or when the victim is not a LivingEntity, is a Player or
 * CustomNpcEntity, or is a configured boss. Otherwise it multiplies a difficulty factor by a
 * mob-level factor and passes the stacks to MobLevelSystem.scaleLootStacks. CODEC builds instances
 * from loot conditions alone.
 */
package me.odin.ascendracore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.common.util.FakePlayer;

public final class MobLootScalingModifier extends LootModifier {
    public static final Codec<MobLootScalingModifier> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, MobLootScalingModifier::new));

    public MobLootScalingModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if(!context.m_78936_(LootContextParams.f_81457_)) return generatedLoot;
        Player killer = context.m_78953_(LootContextParams.f_81456_);
        // FakePlayer killers are excluded, so machine-made kills keep their normal drops.
        if(killer == null || killer instanceof FakePlayer) return generatedLoot;
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        if(!(entity instanceof LivingEntity living)) return generatedLoot;
        if(living instanceof Player || living instanceof CustomNpcEntity) return generatedLoot;
        if(MobLevelSystem.isConfiguredBossEntity(living)) return generatedLoot;

        // The two factors multiply: 1.5 from difficulty and 2.0 from level give 3.0 for the
        // scaler, and a factor of 0 makes a 0 multiplier.
        double multiplier = Ascendracore.getDifficultyLootMultiplier(living) * MobLevelSystem.lootMultiplierFor(living);
        return MobLevelSystem.scaleLootStacks(generatedLoot, multiplier, context.m_230907_());
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        // Must return the codec registered under MOB_LOOT_SCALING, or serialising this modifier
        // would go through the wrong codec.
        return LootAffixSystem.MOB_LOOT_SCALING.get();
    }
}
