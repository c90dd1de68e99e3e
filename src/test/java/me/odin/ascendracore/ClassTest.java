/*
 * Drives class selection end to end on a running test server and client, using four classes
 * written to the config before start. Tests run in a fixed order and share the static player p,
 * its stats and the client screen: warrior is chosen first, then a second choice and a respawn are
 * checked, then kill, damage and item-lock rules, then a respec in the lobby, after which choose()
 * picks the remaining classes by position.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClassTest {
    /**
     * Registered as attributeslib:crit_chance in start(), with range 0 to 10 and default 0; the
     * warrior is asserted to raise it to 0.05 and the other classes to leave it at 0.
     */
    static final Attribute CRIT = new RangedAttribute("attribute.name.crit_chance", 0.0, 0.0, 10.0);
    /**
     * Order matters: choose(n) ends on entry n counting from 0, so 1 is samurai, 2 guardian and 3
     * confessor. Only the warrior has an off-hand item and armor; ",,," gives the others four
     * empty slots.
     */
    static final String CLASSES = "[" + cls("warrior", "Bloodsworn", "minecraft:diamond_sword", "minecraft:shield", "iron_helmet,iron_chestplate,iron_leggings,chainmail_boots", 24, 3, 0.12, 16, 14)
            + "," + cls("samurai", "Ronin", "minecraft:iron_sword", "", ",,,", 20, 4, 0.1, 15, 10)
            + "," + cls("guardian", "Warden", "minecraft:iron_axe", "", ",,,", 20, 2, 0.1, 12, 16)
            + "," + cls("confessor", "Penitent", "minecraft:golden_sword", "", ",,,", 20, 2, 0.1, 10, 12) + "]";
    static ServerPlayer p;

    /**
     * Values are concatenated into JSON unescaped, so arguments must not contain quotes. Every
     * class shares the same extras, including the unregistered nosuch:thing id, and the same fixed
     * stats apart from strength and vitality.
     */
    static String cls(String id, String name, String main, String off, String armor, int hp, int attack, double speed, int str, int vit) {
        // Limit -1 keeps trailing empty strings: ",,," splits into four empty entries, while the
        // default limit would return an empty array and a[0] would throw.
        String[] a = armor.split(",", -1);
        return "{\"id\":\"" + id + "\",\"display_name\":\"" + name + "\",\"main_hand\":\"" + main + "\",\"off_hand\":\"" + off
                + "\",\"head\":\"" + a[0] + "\",\"chest\":\"" + a[1] + "\",\"legs\":\"" + a[2] + "\",\"feet\":\"" + a[3] + "\",\"extras\":{\"minecraft:bread\":5,\"nosuch:thing\":2},"
                + "\"start_hp\":" + hp + ",\"start_attack\":" + attack + ",\"start_armor\":2,\"start_spell_power\":1,\"start_speed\":" + speed
                + ",\"start_mana\":50,\"stats\":{\"strength\":" + str + ",\"endurance\":12,\"mind\":6,\"dexterity\":10,\"intelligence\":6,\"vitality\":" + vit + "}}";
    }

    @BeforeAll
    static void start() {
        // Both steps must come before ModRun.start so the entity it creates carries CRIT, which
        // crit() reads.
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("attributeslib", "crit_chance"), CRIT);
        DefaultAttributes.put(EntityType.f_20532_,
                new AttributeSupplier.Builder(DefaultAttributes.m_22297_(EntityType.f_20532_)).m_22266_(CRIT).m_22265_());
        ModRun.writeConfig("ascendracore_classes.json", CLASSES);
        p = ModRun.start();
    }

    static Minecraft mc() { return ModRun.client(); }
    static Ascendracore.PlayerStats stats() { return Ascendracore.getStats(p); }
    static double crit() { return p.m_21051_(CRIT).m_22135_(); }

    /**
     * Polls one tick at a time for at most 60 ticks, then asserts, so a condition that never holds
     * fails instead of hanging.
     */
    static void tickUntil(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) ModRun.ticks(1);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Adds up the sizes of every matching stack, so split stacks count together; the warrior's
     * bread extra yields 5.
     */
    static int count(Item item) {
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Replaces whatever is in the main hand and posts a right-click event; the result is true when
     * a listener cancelled it.
     */
    static boolean use(ItemStack stack) {
        p.m_8061_(EquipmentSlot.MAINHAND, stack);
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND));
    }

    static void choose(int right) {
        // A respec scroll is used only if a class is set; after the lobby respec the screen is
        // already open and the wait ends at once.
        if (stats().isClassChosen()) use(new ItemStack(Ascendracore.RESPEC_SCROLL.get()));
        tickUntil(() -> mc().f_91080_ instanceof CharacterChooseScreen);
        // Key 262 is pressed right times to move along CLASSES, then 257 confirms and the screen
        // must close.
        for (int i = 0; i < right; i++) mc().pressKey(262);
        mc().pressKey(257);
        tickUntil(() -> mc().f_91080_ == null);
    }

    static Zombie zombie() {
        Zombie z = new Zombie(p.m_9236_());
        z.m_7678_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_(), 0, 0);
        p.m_9236_().m_7967_(z);
        return z;
    }

    static void kill(Zombie z) {
        // A player-attack source credits the kill to p, which the kill passives depend on; 1000
        // damage makes sure the zombie dies.
        z.m_6469_(p.m_269291_().playerAttack(p), 1000F);
        assertTrue(z.m_21224_());
    }

    static List<String> tooltip(ItemStack stack) {
        List<Component> tip = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, mc().f_91074_, tip));
        return tip.stream().map(Component::getString).toList();
    }

    static long lockMessages() {
        return p.receivedMessages.stream().filter(m -> m.getString().equals("Locked: requires Strength 17")).count();
    }

    @Test @Order(1)
    void classScreenAfterDifficultyGivesWarriorOnConfirm() {
        // Five ticks give the difficulty screen time to open; the class screen must only follow
        // once key 49 picks a difficulty.
        ModRun.ticks(5);
        assertInstanceOf(DifficultyChooseScreen.class, mc().f_91080_, "no class screen before the difficulty");
        mc().pressKey(49);
        tickUntil(() -> mc().f_91080_ instanceof CharacterChooseScreen);
        var drawn = mc().render(0, 0);
        assertTrue(drawn.contains("Bloodsworn") && drawn.contains("1 / 4"), drawn.text());

        // Sent straight over the channel: an id missing from CLASSES changes nothing and leaves
        // the screen open.
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseClassC2SPacket("necromancer"));
        ModRun.ticks(3);
        assertFalse(stats().isClassChosen(), "unknown id ignored");
        assertInstanceOf(CharacterChooseScreen.class, mc().f_91080_);

        // A stick in the main hand checks that class gear does not overwrite a filled hand; the
        // diamond sword still arrives, counted once.
        p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        mc().pressKey(257);
        tickUntil(() -> mc().f_91080_ == null);
        assertEquals("warrior", stats().getChosenClass());
        // 16 and 14 are the warrior's strength and vitality values; mind 6 is the value shared by
        // all classes.
        assertEquals(16, stats().getStaerke());
        assertEquals(14, stats().getKraft());
        assertEquals(6, stats().getMind());
        assertEquals(Items.IRON_HELMET, p.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(Items.CHAINMAIL_BOOTS, p.m_6844_(EquipmentSlot.FEET).m_41720_());
        assertEquals(Items.SHIELD, p.m_6844_(EquipmentSlot.OFFHAND).m_41720_());
        assertEquals(Items.STICK, p.m_21205_().m_41720_(), "an occupied hand is kept");
        assertEquals(1, count(Items.DIAMOND_SWORD));
        assertEquals(5, count(Items.BREAD));
        // 24, 3, 2 and 0.12 are the warrior's start_hp, start_attack, start_armor and start_speed.
        assertEquals(24.0, p.m_21233_(), 1e-6);
        assertEquals(3.0, p.m_21172_(Attributes.f_22281_), 1e-6);
        assertEquals(2.0, p.m_21172_(Attributes.f_22284_), 1e-6);
        assertEquals(0.12, p.m_21172_(Attributes.f_22279_), 1e-6);
        assertEquals(0.05, crit(), 1e-9);
        assertTrue(Ascendracore.ClientForgeEvents.isClassChosenPerServer());
        assertEquals(16, Ascendracore.getStats(mc().f_91074_).getStaerke());
    }

    @Test @Order(2)
    void secondChoiceIgnoredAndClassReappliedOnRespawn() {
        // A second choice is ignored; bread staying at 5 shows no gear was handed out again.
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseClassC2SPacket("samurai"));
        ModRun.ticks(3);
        assertEquals("warrior", stats().getChosenClass());
        assertEquals(16, stats().getStaerke());
        assertEquals(5, count(Items.BREAD), "no second gear");

        // Respawn returns a new player, so p is reassigned because stats() and crit() read it; the
        // class values must be applied again.
        p = ModRun.server.respawn(p);
        assertEquals("warrior", stats().getChosenClass());
        assertEquals(24.0, p.m_21233_(), 1e-6);
        assertEquals(0.12, p.m_21172_(Attributes.f_22279_), 1e-6);
        assertEquals(0.05, crit(), 1e-9);
    }

    @Test @Order(3)
    void warriorKillGrantsStrengthOne() {
        Zombie other = zombie();
        // A generic source has no player behind it, so this kill must not grant the kill effect.
        other.m_6469_(p.m_269291_().generic(), 1000F);
        assertTrue(other.m_21224_());
        assertFalse(p.m_21023_(MobEffects.f_19600_), "a kill by no player grants nothing");
        kill(zombie());
        // A kill by p grants the effect at amplifier 0 for 100 ticks, and not the effect the
        // confessor gets.
        MobEffectInstance strength = p.m_21124_(MobEffects.f_19600_);
        assertNotNull(strength);
        assertEquals(0, strength.m_19564_());
        assertEquals(100, strength.m_19557_());
        assertFalse(p.m_21023_(MobEffects.f_19605_));
        p.m_21195_(MobEffects.f_19600_);
    }

    @Test @Order(4)
    void statLockBlocksBelowRequirementAndFreesAtIt() {
        // 17 is one above the warrior's strength of 16, so the axe is locked.
        ItemStatLockHandler.register("minecraft:golden_axe", ItemStatLockHandler.StatType.STRENGTH, 17);
        assertEquals(List.of("", "Locked", "Strength Required: 17"), tooltip(new ItemStack(Items.GOLDEN_AXE)));
        Zombie z = zombie();
        float hp = z.m_21223_();
        assertTrue(use(new ItemStack(Items.GOLDEN_AXE)), "use cancelled");
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, p.m_20183_(), Direction.UP)));
        p.m_5706_(z);
        assertEquals(hp, z.m_21223_(), "attack cancelled");
        // Three blocked tries within one tick produce a single chat message.
        assertEquals(1, lockMessages(), "one message for three tries in one tick");

        // A loose axe tests pickup; the next tick also purges the locked axe that use() left in
        // the main hand.
        ItemEntity loose = new ItemEntity(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), new ItemStack(Items.GOLDEN_AXE));
        p.m_9236_().m_7967_(loose);
        ModRun.ticks(1);
        assertEquals(0, count(Items.GOLDEN_AXE), "locked item purged from the hand");
        assertFalse(loose.m_213877_(), "pickup cancelled");
        // No second message 19 ticks after the first, but one by 21 ticks, matching a 20-tick
        // throttle.
        ModRun.ticks(18);
        assertEquals(1, lockMessages());
        ModRun.ticks(2);
        assertEquals(2, lockMessages(), "throttled to one message per 20 ticks");

        // A requirement of 16 equals the player's strength and unlocks the axe; the loose axe is
        // picked up on the next tick.
        ItemStatLockHandler.register("minecraft:golden_axe", ItemStatLockHandler.StatType.STRENGTH, 16);
        ModRun.ticks(1);
        assertEquals(1, count(Items.GOLDEN_AXE), "pickup allowed");
        assertFalse(use(new ItemStack(Items.GOLDEN_AXE)));
        ModRun.ticks(1);
        assertEquals(Items.GOLDEN_AXE, p.m_21205_().m_41720_());
        assertEquals(List.of("", "Strength Required: 16"), tooltip(new ItemStack(Items.GOLDEN_AXE)));
        p.m_5706_(z);
        assertTrue(z.m_21223_() < hp);
        assertEquals(2, lockMessages());
    }

    @Test @Order(5)
    void respecScrollInLobbyClearsClassAndReopensScreen() {
        p.m_8999_(ModRun.server.m_129880_(MinecraftServer.LOBBY), 0.5, 64, 0.5, 0, 0);
        // A stack of 2 shows exactly one scroll is consumed; the use is cancelled while class,
        // strength and crit are cleared.
        assertTrue(use(new ItemStack(Ascendracore.RESPEC_SCROLL.get(), 2)));
        assertFalse(stats().isClassChosen());
        assertEquals("", stats().getChosenClass());
        assertEquals(0, stats().getStaerke());
        assertEquals(0.0, crit(), 1e-9, "passive stripped");
        assertEquals(1, p.m_21205_().m_41613_(), "one scroll used");
        // The client reopens the class screen and clears its per-server flag.
        tickUntil(() -> mc().f_91080_ instanceof CharacterChooseScreen);
        assertFalse(Ascendracore.ClientForgeEvents.isClassChosenPerServer());
        assertTrue(use(new ItemStack(Items.BREAD)), "other items stay blocked in the lobby");
        // Moves p out of the lobby; test 6 then finds the class screen already open from this
        // respec.
        p.m_8999_(ModRun.server.m_129783_(), 0.5, 64, 0.5, 0, 0);
    }

    @Test @Order(6)
    void samuraiBushidoAboveEightyPercent() {
        choose(1);
        assertEquals("samurai", stats().getChosenClass());
        assertEquals(0.0, crit(), 1e-9);
        Zombie z = zombie();
        float[] dealt = new float[3];
        float[] health = {20F, 16F, 15.9F};
        for (int i = 0; i < 3; i++) {
            // The zombie is reset to full health before each hit, so dealt holds the damage of
            // that hit alone.
            z.m_21153_(z.m_21233_());
            p.m_21153_(health[i]);
            p.m_5706_(z);
            dealt[i] = z.m_21233_() - z.m_21223_();
        }
        // Health 20 and 16 keep the bonus, 16 being exactly 80% of the samurai's start_hp of 20;
        // at 15.9 it is lost, and the ratio 1.15 shows a 15% bonus.
        assertEquals(dealt[0], dealt[1], 1e-4, "exactly 80% keeps the bonus");
        assertEquals(1.15, dealt[0] / dealt[2], 1e-4);
        z.m_21153_(z.m_21233_());
        p.m_21153_(20F);
        z.m_6469_(p.m_269291_().source(DamageTypes.f_268464_, z, p), dealt[2]);
        assertEquals(dealt[2], z.m_21233_() - z.m_21223_(), 1e-4, "no bonus when the player is not the direct source");
    }

    @Test @Order(7)
    void guardianBulwarkWithCooldown() {
        choose(2);
        assertEquals("guardian", stats().getChosenClass());
        float[][] hits = {{10F, 4F}, {10F, 5F}, {10F, 5F}};
        // From 10 health, 4 damage does not trigger it, 5 does, and the next 5 falls inside the
        // cooldown.
        boolean[] expect = {false, true, false};
        for (int i = 0; i < hits.length; i++) {
            // The effect is removed before each hit so the check sees only a fresh grant.
            p.m_21195_(MobEffects.f_19606_);
            p.m_21153_(hits[i][0]);
            p.m_6469_(p.m_269291_().generic(), hits[i][1]);
            assertEquals(expect[i], p.m_21023_(MobEffects.f_19606_), "hit " + i);
        }
        // 590 ticks after the grant is still too early; 10 more reach 600 ticks, 30 seconds at 20
        // ticks per second.
        ModRun.ticks(590);
        p.m_21195_(MobEffects.f_19606_);
        p.m_21153_(10F);
        p.m_6469_(p.m_269291_().generic(), 5F);
        assertFalse(p.m_21023_(MobEffects.f_19606_), "still cooling down");
        ModRun.ticks(10);
        p.m_21153_(10F);
        p.m_6469_(p.m_269291_().generic(), 5F);
        MobEffectInstance res = p.m_21124_(MobEffects.f_19606_);
        assertNotNull(res, "again after 30 s");
        assertEquals(1, res.m_19564_());
        assertEquals(80, res.m_19557_());
    }

    @Test @Order(8)
    void confessorKillGrantsAbsolution() {
        choose(3);
        assertEquals("confessor", stats().getChosenClass());
        // Effects are cleared first so only what this kill grants is checked.
        p.m_21219_();
        kill(zombie());
        // Expected at amplifier 1 for 100 ticks, with the warrior's kill effect absent.
        MobEffectInstance regen = p.m_21124_(MobEffects.f_19605_);
        assertNotNull(regen);
        assertEquals(1, regen.m_19564_());
        assertEquals(100, regen.m_19557_());
        assertFalse(p.m_21023_(MobEffects.f_19600_));
    }
}
