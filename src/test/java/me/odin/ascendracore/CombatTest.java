/*
 * Exercises combat hooks on a running server: bow damage scaling, an underdog boost for weak hits
 * on tough targets, sword element tags, kill feedback and the combat balance config. Tests run in
 * order and share the static player and level; feedback checks compare counts of the level's
 * recorded particles and sounds before and after, since those records only grow.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatTest {
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        player = ModRun.start();
        level = player.m_284548_();
    }

    /**
     * Spawns a zombie beside the player with maxHp as both its cap and its current health, so
     * damage dealt equals maxHp minus what remains.
     */
    static Zombie mob(double maxHp) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        zombie.m_21051_(Attributes.f_22276_).m_22100_(maxHp);
        zombie.m_21153_((float) maxHp);
        level.m_7967_(zombie);
        return zombie;
    }

    /**
     * Sets the player's f_22281_ attribute to damage before swinging; the value stays set for
     * later calls.
     */
    static void attack(float damage, LivingEntity target) {
        player.m_21051_(Attributes.f_22281_).m_22100_(damage);
        player.m_5706_(target);
    }

    /**
     * Returns how much health the target lost to one player-owned arrow with the given damage.
     */
    static float arrowHit(double damage, LivingEntity target) {
        Arrow arrow = new Arrow(level, player);
        arrow.m_36781_(damage);
        float before = target.m_21223_();
        arrow.hitInternal(target);
        return before - target.m_21223_();
    }

    static long particles(ParticleOptions type) {
        return level.sentParticles.stream().filter(p -> p.type() == type).count();
    }

    static long sounds(SoundEvent sound, float volume) {
        return level.playedSounds.stream().filter(s -> s.sound() == sound && s.volume() == volume).count();
    }

    /**
     * Four counters in order: normal sparks, boss sparks, sound f_11871_ at volume 0.40 and
     * f_12513_ at 0.85; the volume filter separates them from other plays of the same sounds.
     */
    static long[] killFeedback() {
        return new long[] {particles(KillParticles.KILL_SPARK.get()), particles(KillParticles.BOSS_KILL_SPARK.get()),
                sounds(SoundEvents.f_11871_, 0.40F), sounds(SoundEvents.f_12513_, 0.85F)};
    }

    static void assertKillFeedback(long[] before, int sparks, int bossSparks) {
        long[] now = killFeedback();
        // A boss kill counts in both spark totals but plays only the boss sound: sparks 1 and
        // bossSparks 1 expect the 0.40 sound unchanged and the 0.85 sound up by one.
        assertArrayEquals(new long[] {before[0] + sparks, before[1] + bossSparks, before[2] + sparks - bossSparks, before[3] + bossSparks}, now);
    }

    @Test @Order(1)
    void playerArrowIsScaledUnderdogLiftsWeakHitsAndFakePlayerHitsAreLeftAlone() {
        // Base 4 times the default multiplier 1.3 gives 5.2.
        assertEquals(5.2F, arrowHit(4, mob(20)), 1e-4F);
        Zombie tough = mob(500);
        // A 2-damage hit on a 500-health mob removes 5, lifted by the underdog rule; the fake
        // player's identical hit removes only 2.
        attack(2, tough);
        assertEquals(495F, tough.m_21223_(), 1e-4F);
        FakePlayer fake = new FakePlayer(level, UUID.randomUUID(), "[Quarry]");
        fake.m_21051_(Attributes.f_22281_).m_22100_(2);
        fake.m_5706_(tough);
        assertEquals(493F, tough.m_21223_(), 1e-4F);
    }

    @Test @Order(2)
    void killsSendSoundAndSparksBossesGetBossSparksSecondKillInATickGetsNoneLogoutDropsState() {
        // Two ticks let the kill cooldown from any earlier kill run out.
        ModRun.ticks(2);
        long[] start = killFeedback();
        attack(100, mob(20));
        assertKillFeedback(start, 1, 0);
        long[] afterFirst = killFeedback();
        attack(100, mob(20));
        assertKillFeedback(afterFirst, 0, 0);

        ModRun.ticks(2);
        // Compared with afterFirst, the same-tick kill adds nothing and the 300-health mob adds
        // one spark and one boss spark.
        attack(1000, mob(300));
        assertKillFeedback(afterFirst, 1, 1);
        // The most recent normal spark packet carries a count of 22.
        assertEquals(22, level.sentParticles.stream().filter(p -> p.type() == KillParticles.KILL_SPARK.get()).reduce((a, b) -> b).orElseThrow().count());

        long[] beforeRelog = killFeedback();
        // No tick passes between the boss kill and this kill, so feedback appears only because
        // logout dropped the player's cooldown state.
        ModRun.server.logout(player);
        player = ModRun.server.login("Tester", true);
        attack(100, mob(20));
        assertKillFeedback(beforeRelog, 1, 0);
    }

    @Test @Order(3)
    void fireSwordIgnitesAndAddsOneDamageIceSwordSlowsAndFreezes() {
        ItemStack fire = new ItemStack(Items.IRON_SWORD);
        fire.m_41784_().m_128359_("AscendraElement", "fire");
        player.m_8061_(EquipmentSlot.MAINHAND, fire);
        Zombie burning = mob(20);
        attack(2, burning);
        // 2 damage removes 3, and the target's m_20094_ value becomes 80.
        assertEquals(17F, burning.m_21223_());
        assertEquals(80, burning.m_20094_());
        Zombie shot = mob(20);
        arrowHit(2, shot);
        // An arrow shot while holding the fire sword leaves m_20094_ at 0, so the element does not
        // apply to it.
        assertEquals(0, shot.m_20094_());

        ItemStack ice = new ItemStack(Items.IRON_SWORD);
        ice.m_41784_().m_128359_("AscendraElement", "ice");
        player.m_8061_(EquipmentSlot.MAINHAND, ice);
        Zombie frozen = mob(20);
        attack(2, frozen);
        // Ice adds no damage; it gives f_19597_ at amplifier 2 for 60 ticks and sets m_146888_ to
        // 200.
        assertEquals(18F, frozen.m_21223_());
        MobEffectInstance slow = frozen.m_21124_(MobEffects.f_19597_);
        assertEquals(60, slow.m_19557_());
        assertEquals(2, slow.m_19564_());
        assertEquals(200, frozen.m_146888_());
        Zombie deepFrozen = mob(20);
        deepFrozen.m_146917_(300);
        attack(2, deepFrozen);
        // A preset 300 is kept, not lowered to 200.
        assertEquals(300, deepFrozen.m_146888_());

        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    @Test @Order(4)
    void killFeedbackCooldownIsTwoTicksBossesGoByBaseHealthOrTypeAndOnlyPlayersAreCredited() {
        ModRun.ticks(2);
        long[] before = killFeedback();
        attack(100, mob(20));
        // After one tick the cooldown still blocks feedback; after a second it is granted, so the
        // cooldown is two ticks.
        ModRun.ticks(1);
        attack(100, mob(20));
        assertKillFeedback(before, 1, 0);
        ModRun.ticks(1);
        attack(100, mob(20));
        assertKillFeedback(before, 2, 0);

        ModRun.ticks(2);
        Zombie buffed = mob(100);
        // MULTIPLY_TOTAL 2.0 doubles 100 to 200 yet no boss spark follows, while base 300 counted
        // in test 2, so the boss check reads the base value.
        buffed.m_21051_(Attributes.f_22276_).m_22125_(new AttributeModifier(UUID.randomUUID(), "buff", 2.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        attack(1000, buffed);
        assertKillFeedback(before, 3, 0);
        ModRun.ticks(2);
        var dragon = EntityType.f_20565_.m_20615_(level);
        dragon.m_6034_(player.m_20185_() + 4, player.m_20186_(), player.m_20189_());
        // Set to 100, below the 300 a zombie needed, yet its kill adds a boss spark, so this type
        // counts as a boss regardless.
        dragon.m_21051_(Attributes.f_22276_).m_22100_(100);
        level.m_7967_(dragon);
        attack(1000, dragon);
        assertKillFeedback(before, 4, 1);

        ModRun.ticks(2);
        // Neither a kill from a generic source nor one by a spectator credits the player, so no
        // feedback is added.
        mob(20).m_6469_(player.m_269291_().generic(), 100);
        player.setGameModeInternal(GameType.SPECTATOR);
        mob(20).m_6469_(player.m_269291_().playerAttack(player), 100);
        player.setGameModeInternal(GameType.SURVIVAL);
        assertKillFeedback(before, 4, 1);
    }

    @Test @Order(5)
    void combatBalanceDefaultsAreWrittenAndConfigValuesAreClampedOrFallBack() throws Exception {
        String defaults = Files.readString(ModRun.config().resolve("ascendracore_combat_balance.json"));
        assertTrue(defaults.contains("\"bow_damage_multiplier\": 1.3"), defaults);
        assertTrue(defaults.contains("\"underdog_min_target_health\": 150.0"), defaults);

        ModRun.writeConfig("ascendracore_combat_balance.json", "{\"bow_damage_multiplier\":0.5,\"underdog_min_target_health\":5,"
                + "\"underdog_min_damage_fraction\":0.5,\"underdog_compensation\":NaN}");
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(ModRun.server));
        // Reloaded by posting the about-to-start event again; a 1-damage arrow on a 20-health mob
        // loses 1.75 rather than 0.5, so the low multiplier and NaN compensation are not taken as
        // written.
        assertEquals(1.75F, arrowHit(1, mob(20)), 1e-4F);
        Zombie magicTarget = mob(20);
        // Indirect magic from the player is left unscaled: 1 damage removes exactly 1.
        magicTarget.m_6469_(player.m_269291_().indirectMagic(player, player), 1);
        assertEquals(19F, magicTarget.m_21223_(), 1e-4F);
        player.m_21051_(Attributes.f_22276_).m_22100_(500);
        player.m_21153_(500F);
        new Arrow(level, player).hitInternal(player);
        assertEquals(498F, player.m_21223_(), 1e-4F);

        ModRun.writeConfig("ascendracore_combat_balance.json", "{\"bow_damage_multiplier\":9,\"underdog_enabled\":false}");
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(ModRun.server));
        // A multiplier of 9 yields 5 on a 1-damage arrow, so large values are bounded; with
        // underdog disabled the 500-health mob loses only 2.
        assertEquals(5F, arrowHit(1, mob(20)), 1e-4F);
        Zombie tough = mob(500);
        attack(2, tough);
        assertEquals(498F, tough.m_21223_(), 1e-4F);
    }
}
