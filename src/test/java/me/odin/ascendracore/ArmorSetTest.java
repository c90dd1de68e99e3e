package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArmorSetTest {
    static ServerPlayer player;
    static double hp, atk, armor;
    static final Item[] IRON = {Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};
    static final Item[] DIAMOND = {Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
    static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    @BeforeAll
    static void start() {
        player = ModRun.start();
        hp = player.m_21233_();
        atk = player.m_21133_(Attributes.f_22281_);
        armor = player.m_21133_(Attributes.f_22284_);
    }

    static void wear(Player p, Item... pieces) {
        for (int i = 0; i < SLOTS.length; i++) p.m_8061_(SLOTS[i], i < pieces.length ? new ItemStack(pieces[i]) : ItemStack.f_41583_);
    }

    static void tickTo(int interval, int remainder) {
        while (player.f_19797_ % interval != remainder) ModRun.ticks(1);
    }

    static void assertBonus(double health, double attack, double arm) {
        assertEquals(hp + health, player.m_21233_(), 1e-6);
        assertEquals(atk + attack, player.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(armor + arm, player.m_21133_(Attributes.f_22284_), 1e-6);
    }

    static List<String> tooltip(Item item, Player holder) {
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), holder, lines));
        return lines.stream().map(Component::getString).toList();
    }

    static void restartWith(String json) {
        ModRun.writeConfig("ascendracore_armor_sets.json", json);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(ModRun.server));
    }

    @Test @Order(1)
    void fullIronSetGetsConfigBonusesAtNextCheckAndLosesThemWhenAPieceComesOff() {
        tickTo(20, 1);
        wear(player, IRON);
        ModRun.ticks(18);
        assertBonus(0, 0, 0);
        ModRun.ticks(1);
        assertBonus(4, 1, 2);
        player.m_21153_(24F);
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        ModRun.ticks(20);
        assertBonus(0, 0, 0);
        assertEquals(hp, player.m_21223_(), 1e-6);
    }

    @Test @Order(2)
    void defaultConfigIsWrittenAtStartAndClientTooltipShowsTheSet() throws Exception {
        JsonObject file = JsonParser.parseString(Files.readString(ModRun.config().resolve("ascendracore_armor_sets.json"))).getAsJsonObject();
        assertEquals(20, file.get("check_interval_ticks").getAsInt());
        JsonObject sets = file.getAsJsonObject("sets");
        assertEquals(4.0, sets.getAsJsonObject("minecraft:iron").getAsJsonObject("bonuses").get("max_health").getAsDouble());
        assertFalse(sets.getAsJsonObject("minecraft:turtle").get("enabled").getAsBoolean());

        Player local = ModRun.client().f_91074_;
        wear(local, Items.IRON_HELMET, Items.IRON_CHESTPLATE);
        assertEquals(List.of("", "◆═══ Iron Set ═══◆", "   ■■□□  2/4", "   ❤ +4 Max Health", "   ⚔ +1 Attack Damage",
                "   ■ +2 Armor", "   ◇ Wear all 4 pieces to activate"), tooltip(Items.IRON_BOOTS, local));
        wear(local, IRON);
        List<String> active = tooltip(Items.IRON_BOOTS, local);
        assertEquals("   ■■■■  4/4", active.get(2));
        assertEquals("   ✔ Set bonus active", active.get(active.size() - 1));
        assertEquals(List.of("", "◆═══ Golden Set ═══◆", "   □□□□  0/4", "   ❤ +2 Max Health", "   ⚔ +0.5 Attack Damage",
                "   ➤ +10% Movement Speed", "   ◇ Wear all 4 pieces to activate"), tooltip(Items.GOLDEN_BOOTS, null));
        assertEquals(List.of(), tooltip(Items.TURTLE_HELMET, local));
        assertEquals(List.of(), tooltip(Items.IRON_SWORD, local));
    }

    @Test @Order(3)
    void configFieldsAreClampedInheritedSanitizedAndModdedMaterialsFallBack() throws Exception {
        ArmorMaterial crystal = new ArmorMaterial() {
            public int getDurabilityForType(ArmorItem.Type t) { return 100; }
            public int getDefenseForType(ArmorItem.Type t) { return 2; }
            public String m_6082_() { return "Crystal Shard"; }
            public float getToughness() { return 0; }
        };
        Item[] modded = new Item[4];
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            modded[type.ordinal()] = new ArmorItem(crystal, type, new Item.Properties());
            ForgeRegistries.ITEMS.register(new ResourceLocation("othermod", "crystal_shard_" + type.getName()), modded[type.ordinal()]);
        }
        restartWith("{\"check_interval_ticks\":1,"
                + "\"unknown_modded_material_fallback\":{\"bonuses\":{\"max_health\":\"lots\",\"armor\":1e9}},"
                + "\"sets\":{\" Minecraft:Iron \":{\"display_name\":\"\\u00a7cSteel\\u0007 Guard \","
                + "\"bonuses\":{\"max_health\":500,\"attack_damage\":-3}},\"minecraft:gold\":7}}");
        tickTo(5, 1);
        wear(player, IRON);
        ModRun.ticks(3);
        assertBonus(0, 0, 0);
        ModRun.ticks(1);
        assertBonus(200, 0, 2);
        assertEquals(List.of("", "◆═══ cSteel Guard Set ═══◆", "   ■■■■  4/4", "   ❤ +200 Max Health", "   ■ +2 Armor",
                "   ✔ Set bonus active"), tooltip(Items.IRON_HELMET, player));

        wear(player, DIAMOND);
        ModRun.ticks(5);
        assertBonus(0, 0, 0);
        assertEquals(List.of(), tooltip(Items.GOLDEN_HELMET, null));

        wear(player, modded);
        ModRun.ticks(5);
        assertBonus(3, 0.75, 30);
        assertEquals(List.of("", "◆═══ Crystal Shard Set ═══◆", "   ■■■■  4/4", "   ❤ +3 Max Health", "   ⚔ +0.75 Attack Damage",
                "   ■ +100 Armor", "   ➤ +5% Movement Speed", "   ✔ Set bonus active"), tooltip(modded[0], player));

        restartWith("{broken");
        assertEquals("{broken", Files.readString(ModRun.config().resolve("ascendracore_armor_sets.json")));
        wear(player, IRON);
        tickTo(20, 1);
        ModRun.ticks(19);
        assertBonus(4, 1, 2);
    }
}
