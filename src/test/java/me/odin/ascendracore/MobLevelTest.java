/*
 * Checks level scaling of spawned mobs against one operator player on the shared run: the level
 * shown in the name, health, melee and arrow damage, scaled and bonus drops, and the client
 * nameplate. The tests share the player, the level, the play time and the player's death state, so
 * they run in the order set by @Order and each relies on what the earlier ones left. Configs are
 * rewritten and reloaded mid-class by posting a ServerAboutToStartEvent, and later tests expect
 * the new values.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MobLevelTest {
    static final int MINUTE = 60 * 20;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        // The diamond entry applies only from level 4 and only to undead zombies, at a fixed count
        // of 2; the emerald entry needs level 5, so it is absent from every expected drop map
        // below.
        ModRun.writeConfig("ascendracore_mob_levels.json", "{\"health_per_level\":0.5,\"damage_per_level\":0.25,"
                + "\"loot_per_level\":1.0,\"boss_multiplier\":1.5,\"max_loot_multiplier\":8,\"bonus_drops\":["
                + "{\"item\":\"minecraft:diamond\",\"min_level\":4,\"chance\":1.0,\"min_count\":2,\"max_count\":2,"
                + "\"mob_types\":[\"undead\"],\"entity_ids\":[\"minecraft:zombie\"]},"
                + "{\"item\":\"minecraft:emerald\",\"min_level\":5,\"chance\":1.0}]}");
        player = ModRun.start();
        level = player.m_284548_();
    }

    static <T extends Mob> T join(EntityType<T> type) {
        T mob = type.m_20615_(level);
        mob.m_6034_(player.m_20185_() + 4, player.m_20186_(), player.m_20189_());
        level.m_7967_(mob);
        return mob;
    }

    static String name(Mob mob) {
        return mob.m_7770_() == null ? null : mob.m_7770_().getString();
    }

    /**
     * Drops health to 1 so one hit kills, kills either with generic damage or through the killer's
     * attack with its attack attribute raised to 100, then sums the counts of item entities in a
     * 100x128x100 box around the origin by item id path. The item entities are removed so the next
     * call starts from empty ground.
     */
    static Map<String, Integer> killAndCollectDrops(Mob mob, ServerPlayer killer) {
        mob.m_21153_(1F);
        if (killer == null) mob.m_6469_(mob.m_269291_().genericKill(), 100);
        else {
            killer.m_21051_(Attributes.f_22281_).m_22100_(100);
            killer.m_5706_(mob);
        }
        assertTrue(mob.m_21224_());
        Map<String, Integer> drops = new TreeMap<>();
        for (ItemEntity item : level.m_45976_(ItemEntity.class, new AABB(-50, 0, -50, 50, 128, 50))) {
            drops.merge(ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()).m_135815_(), item.m_32055_().m_41613_(), Integer::sum);
            item.m_146870_();
        }
        return drops;
    }

    static void die() {
        player.m_6469_(player.m_269291_().genericKill(), 1000);
        player = ModRun.server.respawn(player);
    }

    static void restartWith(String json) {
        ModRun.writeConfig("ascendracore_mob_levels.json", json);
        // Posting the server-start event makes the mod read the freshly written file without
        // restarting the run.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(ModRun.server));
    }

    static RenderNameTagEvent nameplate(Zombie clientCopy) {
        RenderNameTagEvent event = new RenderNameTagEvent(clientCopy, clientCopy.m_5446_(), null, new PoseStack(),
                MultiBufferSource.NONE, 15728880, 0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test @Order(1)
    void zombieNearNinetyMinutePlayerGetsLevelFourScalingNameBonusDropsAndBossDropsScale() {
        player.m_8951_().setPlayTime(90 * MINUTE);
        Zombie zombie = join(EntityType.f_20501_);
        assertTrue(name(zombie).startsWith("[Lv. 4] "), name(zombie));
        assertTrue(zombie.m_20151_());
        // With health_per_level 0.5, a 20-health zombie at level 4 gets 20 * (1 + 0.5 * 3) = 50;
        // damage_per_level 0.25 gives 3 * (1 + 0.25 * 3) = 5.25.
        assertEquals(50F, zombie.m_21233_(), 1e-4F);
        assertEquals(50F, zombie.m_21223_(), 1e-4F);
        assertEquals(5.25, zombie.m_21133_(Attributes.f_22281_), 1e-6);

        zombie.m_7327_(player);
        // 20 - 5.25 = 14.75 after the melee hit; the arrow's base of 4 times the same 1.75 takes 7
        // more, leaving 7.75.
        assertEquals(14.75F, player.m_21223_(), 1e-4F);
        Arrow arrow = new Arrow(level, zombie);
        arrow.m_36781_(4);
        arrow.hitInternal(player);
        assertEquals(7.75F, player.m_21223_(), 1e-4F);

        // The loot multiplier 1 + 1.0 * 3 = 4 turns the 2 bonus diamonds into 8 and one rotten
        // flesh into 4.
        assertEquals(Map.of("diamond", 8, "rotten_flesh", 4), killAndCollectDrops(zombie, player));
        var wither = join(EntityType.f_20496_);
        assertTrue(name(wither).startsWith("[Lv. 4 ✦] "), name(wither));
        // The wither counts as a boss: 1 star * 4 * boss_multiplier 1.5 = 6, and its name carries
        // the boss marker.
        assertEquals(Map.of("nether_star", 6), killAndCollectDrops(wither, player));
    }

    @Test @Order(2)
    void playerDeathLowersTheNextMobsLevelAndTheClientNameplateDrawsIt() {
        // The death is expected to lower the next mob from level 4 to 2, so its health becomes 20
        // * (1 + 0.5 * 1) = 30.
        die();
        Zombie zombie = join(EntityType.f_20501_);
        assertTrue(name(zombie).startsWith("[Lv. 2] "), name(zombie));
        assertEquals(30F, zombie.m_21233_(), 1e-4F);

        Minecraft mc = ModRun.client();
        Zombie copy = new Zombie(mc.f_91073_);
        copy.m_6034_(mc.f_91074_.m_20185_() + 4, mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_());
        copy.m_6593_(zombie.m_7770_());
        copy.m_20340_(true);
        List<String> drawn = mc.f_91062_.batched;
        drawn.clear();
        // For a named client copy the handler denies the default plate and draws the name itself,
        // exactly once.
        assertEquals(Event.Result.DENY, nameplate(copy).getResult());
        assertEquals(List.of(name(zombie)), drawn);

        copy.m_6034_(mc.f_91074_.m_20185_() + 30, mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_());
        // At 30 blocks the plate is still denied but nothing more is drawn, and without a name the
        // event stays at DEFAULT; the single drawn entry left from the first call confirms both.
        assertEquals(Event.Result.DENY, nameplate(copy).getResult());
        copy.m_6593_(null);
        assertEquals(Event.Result.DEFAULT, nameplate(copy).getResult());
        assertEquals(1, drawn.size());
    }

    @Test @Order(3)
    void fakePlayerKillsAndKillsWithoutAPlayerGetNeitherBonusNorScaledDrops() {
        // Even at 150 minutes the level stays 4 after the earlier death; kills by a fake player or
        // by no player give one plain rotten flesh, with neither the bonus diamonds nor the x4
        // multiplier.
        player.m_8951_().setPlayTime(150 * MINUTE);
        FakePlayer fake = new FakePlayer(level, UUID.randomUUID(), "[Quarry]");
        Zombie byFake = join(EntityType.f_20501_);
        assertTrue(name(byFake).startsWith("[Lv. 4] "), name(byFake));
        assertEquals(Map.of("rotten_flesh", 1), killAndCollectDrops(byFake, fake));
        assertEquals(Map.of("rotten_flesh", 1), killAndCollectDrops(join(EntityType.f_20501_), null));
    }

    @Test @Order(4)
    void configValuesAreClampedBossIdsNormalizedAndStoredLevelsKept() {
        // minutes_per_level 0, a NaN damage rate and an invalid id must not break loading; the
        // padded, mixed-case zombie id is normalized into a boss id, so zombies now carry the boss
        // marker.
        restartWith("{\"minutes_per_level\":0,\"health_per_level\":5,\"max_health_multiplier\":3,\"damage_per_level\":NaN,"
                + "\"max_damage_multiplier\":100,\"boss_entity_ids\":[\" Minecraft:Zombie \",\"Not Valid!\"]}");
        Zombie capped = join(EntityType.f_20501_);
        assertTrue(name(capped).startsWith("[Lv. 125 ✦] "), name(capped));
        // Health is capped at 3 times base, 60, while damage falls back to the per-level rate
        // 0.008 seen in the expected value, times the 1.35 boss factor.
        assertEquals(60F, capped.m_21233_(), 1e-4F);
        assertEquals(3 * (1 + 0.008 * 124) * 1.35, capped.m_21133_(Attributes.f_22281_), 1e-6);

        Zombie stored = EntityType.f_20501_.m_20615_(level);
        // A stored level takes precedence over play time, and 0 is raised to 1; at level 1 there
        // is no per-level growth, so health is 20 * 1.35 = 27.
        stored.getPersistentData().m_128405_("AscendraMobLevel", 0);
        stored.m_6034_(player.m_20185_() + 4, player.m_20186_(), player.m_20189_());
        level.m_7967_(stored);
        assertTrue(name(stored).startsWith("[Lv. 1 ✦] "), name(stored));
        assertEquals(27F, stored.m_21233_(), 1e-4F);
    }

    @Test @Order(5)
    void deathPenaltyIsCappedByTheConfig() {
        // With 2 levels lost per death but a cap of 3, the level after this further death is
        // expected to be 3.
        restartWith("{\"death_penalty_levels\":2,\"max_death_penalty_levels\":3}");
        player.m_8951_().setPlayTime(150 * MINUTE);
        die();
        Zombie zombie = join(EntityType.f_20501_);
        assertTrue(name(zombie).startsWith("[Lv. 3] "), name(zombie));
    }
}
