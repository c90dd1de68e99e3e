/*
 * Checks custom NPCs spawned and removed through the spawnnpc and despawnnpc commands: parsing of
 * name, skin and position, how the name picks a function, immunity to damage, knockback and death,
 * staying at the spawn point across ticks and a save-load round trip, and the main-hand click that
 * opens the item shop screen. Setup picks a difficulty and class over the channel and closes the
 * resulting screen, so later screen checks start from none. NPCs are found again by their x
 * coordinate, and every NPC is removed after each test.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NpcTest {
    static final String SKIN = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        player = ModRun.start();
        level = player.m_284548_();
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseDifficultyC2SPacket(Ascendracore.Difficulty.NORMAL));
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseClassC2SPacket("default"));
        ModRun.ticks(2);
        ModRun.client().m_91152_(null);
    }

    @AfterEach
    void clear() {
        // Runs after each test so NPCs from one test cannot match another test's x lookup or
        // despawn search.
        npcs().forEach(CustomNpcEntity::m_146870_);
        ModRun.client().m_91152_(null);
    }

    static List<CustomNpcEntity> npcs() {
        return level.getEntities().stream().filter(e -> e instanceof CustomNpcEntity).map(e -> (CustomNpcEntity) e).toList();
    }

    static CustomNpcEntity spawn(String name, double x) {
        ModRun.run(player, "spawnnpc " + SKIN + " \"" + name + "\" minecraft:overworld " + x + " 64 0.5 0 0");
        // The lookup is by exact x, which is why every spawn within a test uses a distinct x.
        return npcs().stream().filter(n -> n.m_20185_() == x).findFirst().orElseThrow();
    }

    @Test
    void spawnNpcSetsNameSkinFunctionAndRejectsBadUuid() {
        String msg = ModRun.run(player, "spawnnpc " + SKIN + " \"  item the SHOP \" minecraft:overworld 300 70 5 90 10");
        // The padded, mixed-case name still resolves to ITEM_SHOP while the entity keeps the name
        // exactly as typed; the first angle argument, 90, is what m_146908_ reports.
        assertTrue(msg.contains("Spawned NPC") && msg.contains("§fITEM_SHOP") && msg.contains("300.0 70.0 5.0"), msg);
        CustomNpcEntity shop = npcs().stream().filter(n -> n.m_20185_() == 300).findFirst().orElseThrow();
        assertEquals(Ascendracore.CUSTOM_NPC.get(), shop.m_6095_());
        assertEquals("  item the SHOP ", shop.m_7755_().getString());
        assertEquals(UUID.fromString(SKIN), shop.getSkinUuid());
        assertEquals(NpcFunction.ITEM_SHOP, shop.getNpcFunction());
        assertEquals(new Vec3(300, 70, 5), shop.m_20182_());
        assertEquals(90F, shop.m_146908_());
        assertTrue(ModRun.run(player, "spawnnpc " + SKIN + " Guard minecraft:overworld 301 64 0 0 0").contains("function §fNONE"));
        assertEquals(NpcFunction.NONE, npcs().stream().filter(n -> n.m_20185_() == 301).findFirst().orElseThrow().getNpcFunction());
        int before = npcs().size();
        // A bad UUID returns only the error text and spawns nothing, as the unchanged count shows.
        assertEquals("Invalid UUID.", ModRun.run(player, "spawnnpc not-a-uuid Bob minecraft:overworld 302 64 0 0 0"));
        assertEquals(before, npcs().size());
    }

    @Test
    void despawnNpcNearestAndByName() {
        spawn("Bob", 3.5);
        spawn("Item The Shop", 6.5);
        spawn("Bob", 60.5);
        // Without a name the nearest NPC is removed, here the one at 3.5, leaving 6.5 and 60.5.
        assertTrue(ModRun.run(player, "despawnnpc").contains("Despawned §fBob"));
        assertEquals(List.of(6.5, 60.5), npcs().stream().map(CustomNpcEntity::m_20185_).sorted().toList());
        // The name match ignores case and surrounding spaces and removes every match, here the one
        // Bob left; repeating it finds none.
        assertTrue(ModRun.run(player, "despawnnpc  bob ").contains("Despawned §f1 §cNPC(s) named §fbob"));
        assertEquals("No matching NPC found.", ModRun.run(player, "despawnnpc Bob"));
        assertTrue(ModRun.run(player, "despawnnpc").contains("Item The Shop"));
        assertEquals("No NPC nearby.", ModRun.run(player, "despawnnpc"));
        assertTrue(npcs().isEmpty());
    }

    @Test
    void npcStaysPutUnharmedAndSurvivesSaveAndLoad() {
        CustomNpcEntity npc = spawn("Guard", 4.5);
        float max = npc.m_21233_();
        assertEquals(1000F, max);
        player.m_5706_(npc);
        // A posted event returning true was cancelled: the NPC takes no attack, gets no knockback
        // velocity, and cancels its own death with health back at the maximum.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(npc, npc.m_269291_().generic(), 5F)));
        npc.m_147240_(2.0, 1.0, 0.0);
        assertEquals(Vec3.f_82478_, npc.m_20184_());
        npc.m_21153_(1F);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(npc, npc.m_269291_().generic())));
        assertEquals(max, npc.m_21223_());
        assertFalse(npc.m_213877_());

        npc.m_6034_(9, 70, 3);
        npc.m_21153_(10F);
        // Four ticks pull it back from (9, 70, 3) to its spawn point, heal it to full and leave
        // its yaw at 90.
        ModRun.ticks(4);
        assertEquals(new Vec3(4.5, 64, 0.5), npc.m_20182_());
        assertEquals(max, npc.m_21223_());
        assertEquals(90F, npc.m_146908_(), 0.01F);

        CompoundTag tag = new CompoundTag();
        assertTrue(npc.m_20223_(tag));
        // The copy is rebuilt from the saved tag and must keep skin, function and its home point,
        // which one call of m_8119_ restores after a move.
        CustomNpcEntity copy = (CustomNpcEntity) EntityType.m_20642_(tag, level).orElseThrow();
        assertTrue(copy.isCustomNpc());
        assertEquals(UUID.fromString(SKIN), copy.getSkinUuid());
        assertEquals(NpcFunction.NONE, copy.getNpcFunction());
        copy.m_6034_(20, 80, 20);
        copy.m_8119_();
        assertEquals(new Vec3(4.5, 64, 0.5), copy.m_20182_());
    }

    @Test
    void mainHandClickOnShopNpcOpensItemShopScreenOnClient() {
        CustomNpcEntity shop = spawn("Item The Shop", 2.5), guard = spawn("Guard", 5.5);
        int sent = Ascendracore.CHANNEL.deliveries.size();
        // An off-hand click on the shop still returns SUCCESS, but it and a main-hand click on a
        // plain NPC send no packet and open no screen.
        assertEquals(InteractionResult.SUCCESS, player.m_36157_(shop, InteractionHand.OFF_HAND));
        player.m_36157_(guard, InteractionHand.MAIN_HAND);
        ModRun.ticks(2);
        assertNull(ModRun.client().f_91080_);
        assertEquals(sent, Ascendracore.CHANNEL.deliveries.size());

        assertEquals(InteractionResult.SUCCESS, player.m_36157_(shop, InteractionHand.MAIN_HAND));
        ModRun.ticks(2);
        // The first delivery after the saved count is the open packet, whose function id selects
        // the item shop screen, which then draws the NPC's name.
        OpenNpcUiS2CPacket packet = (OpenNpcUiS2CPacket) Ascendracore.CHANNEL.deliveries.get(sent).message();
        assertEquals("item_shop", packet.functionId);
        assertInstanceOf(ItemShopScreen.class, ModRun.client().f_91080_);
        assertTrue(ModRun.client().render(0, 0).drawn.contains("Item The Shop"));
    }
}
