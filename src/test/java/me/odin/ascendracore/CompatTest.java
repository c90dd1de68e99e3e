/*
 * Exercises the mod's compatibility helpers against a game started once in start: Curios equip
 * steering, armor-material keys, empty-tag cleanup, the time-stop flag, the post-effect error
 * filter and the shipped mixin wiring. The curio tests share the static player and RING item. They
 * send every equip check through post, which fires a CurioEquipEvent on the Forge bus and returns
 * whatever result the mod's listeners left on it. click wraps post in the same beginClick/endClick
 * pair the mixin handlers call, so a quick move is only seen between those two calls.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mega.endinglib.util.time.TimeStopUtils;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.spi.ToolProvider;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;
import me.odin.ascendracore.fix.ArmorMaterialCompat;
import me.odin.ascendracore.fix.AscendraItemStackFix;
import me.odin.ascendracore.fix.EndingLibCompat;
import me.odin.ascendracore.fix.RevelationEnchantmentCompat;
import me.odin.ascendracore.mixins.AbstractContainerMenuClickMixin;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event.Result;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioEquipEvent;

class CompatTest {
    static ServerPlayer player;
    static final Item RING = new Item(new Item.Properties());
    /**
     * Filled by the right-click listener registered in start, and only while rightClickSlot is
     * non-null.
     */
    static final List<Result> rightClickResults = new ArrayList<>();
    /**
     * Slot id the right-click listener checks; null makes the listener do nothing, so the test
     * sets it just around the one event it posts.
     */
    static String rightClickSlot;

    @BeforeAll
    static void start() {
        // Marks curios as loaded before the game starts, so checks made during start see it.
        StandInLoader.addLoadedMod("curios");
        player = ModRun.start();
        // Normal-priority listener that skips cancelled events; during each right-click it runs an
        // equip check for a fresh ring, so the test can see what CuriosQuickMoveFix decides while
        // a right-click is being handled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickItem.class, e -> {
            if (rightClickSlot != null) rightClickResults.add(post(new ItemStack(RING), rightClickSlot));
        });
    }

    /**
     * Fires the equip event for slot index 0 of the given slot id and returns the result the
     * listeners set, DEFAULT when none touched it.
     */
    static Result post(ItemStack stack, String slot) {
        CurioEquipEvent event = new CurioEquipEvent(stack, new SlotContext(slot, player, 0));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }

    /** A slot click as the host runs it with the mod's clicked mixin applied. */
    static Result click(ClickType type, ItemStack stack, String slot) {
        // endClick runs in finally, so the click state is cleared even when post throws and does
        // not leak into later bare posts.
        CuriosQuickMoveFix.beginClick(type);
        try {
            return post(stack, slot);
        } finally {
            CuriosQuickMoveFix.endClick();
        }
    }

    @Test
    void quickMovePrefersDedicatedCurioSlot() {
        // With one free ring slot, a quick move into the generic curio slot is denied so the ring
        // goes to its own slot, while the ring slot itself stays DEFAULT.
        CuriosApi.setItemSlots(RING, "ring");
        CuriosApi.inventory(player).addSlots("ring", 1, true);
        CuriosApi.inventory(player).addSlots("curio", 2, true);
        assertEquals(Result.DENY, click(ClickType.QUICK_MOVE, new ItemStack(RING), "curio"));
        assertEquals(Result.DEFAULT, click(ClickType.QUICK_MOVE, new ItemStack(RING), "ring"));
    }

    @Test
    void curioFixOnlySteersQuickMovesAndRightClicksWhileADedicatedSlotIsFree() {
        CuriosApi.setItemSlots(RING, "ring");
        CuriosApi.Stacks ring = CuriosApi.inventory(player).addSlots("ring", 1, true);
        CuriosApi.inventory(player).addSlots("curio", 2, true);
        ItemStack stack = new ItemStack(RING);
        // A pickup click and a bare post outside any click both stay DEFAULT: only quick moves are
        // steered.
        assertEquals(Result.DEFAULT, click(ClickType.PICKUP, stack, "curio"));
        assertEquals(Result.DEFAULT, post(stack, "curio"));
        // An item with no slot ids assigned is not steered, even on a quick move.
        assertEquals(Result.DEFAULT, click(ClickType.QUICK_MOVE, new ItemStack(new Item(new Item.Properties())), "curio"));

        // During the right-click the generic slot is denied once; a bare post afterwards is
        // DEFAULT again, so the right-click state ends with the event.
        rightClickSlot = "curio";
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        rightClickSlot = null;
        assertEquals(List.of(Result.DENY), rightClickResults);
        assertEquals(Result.DEFAULT, post(stack, "curio"));

        // A hidden ring slot, and then a filled one, both stop the steering: only a visible slot
        // with room counts as free.
        ring.visible = false;
        assertEquals(Result.DEFAULT, click(ClickType.QUICK_MOVE, stack, "curio"));
        ring.visible = true;
        ring.setStackInSlot(0, new ItemStack(RING));
        assertEquals(Result.DEFAULT, click(ClickType.QUICK_MOVE, stack, "curio"));
    }

    enum Material { DARK_STEEL }

    @Test
    void armorMaterialKeyAndItemFamily() {
        // A supplied name is trimmed, lower-cased and its spaces turned into underscores, then put
        // under "ns" unless it already has a namespace. A throwing supplier falls back to the
        // path's item family, "copper_boots" giving "ns:copper". A blank name with no family uses
        // the enum constant lower-cased.
        assertEquals("ns:iron_plate", ArmorMaterialCompat.key(Material.DARK_STEEL, () -> " Iron Plate", "ns", "x_helmet"));
        assertEquals("other:steel", ArmorMaterialCompat.key(Material.DARK_STEEL, () -> "other:steel", "ns", "x_helmet"));
        assertEquals("ns:copper", ArmorMaterialCompat.key(Material.DARK_STEEL, () -> { throw new IllegalStateException(); }, "ns", "copper_boots"));
        assertEquals("ns:dark_steel", ArmorMaterialCompat.key(Material.DARK_STEEL, () -> " ", "ns", "ring"));
        // A non-enum material with a null name and no family uses the path itself, normalised:
        // "Odd Ring" becomes "ns:odd_ring".
        assertEquals("ns:odd_ring", ArmorMaterialCompat.key(new Object(), () -> null, "ns", "Odd Ring"));
        // Only exceptions fall back; an Error such as StackOverflowError from the supplier
        // escapes.
        assertThrows(StackOverflowError.class,
                () -> ArmorMaterialCompat.key(Material.DARK_STEEL, () -> { throw new StackOverflowError(); }, "ns", "a_boots"));
        // itemFamily drops one armor-piece word at either end, split on underscore, space or the
        // last slash, and lower-cases the rest. A lone piece word or a non-armor word such as
        // sword gives "".
        assertEquals("iron", ArmorMaterialCompat.itemFamily("iron_helmet"));
        assertEquals("iron", ArmorMaterialCompat.itemFamily("helmet_iron"));
        assertEquals("armor/iron", ArmorMaterialCompat.itemFamily("armor/iron/boots"));
        assertEquals("gold", ArmorMaterialCompat.itemFamily("Gold Chestplate"));
        assertEquals("", ArmorMaterialCompat.itemFamily("helmet"));
        assertEquals("", ArmorMaterialCompat.itemFamily("iron_sword"));
    }

    @Test
    void emptyTagIsClearedUnlessTheItemOverridesItsTag() {
        // The two items differ only in what m_41465_ returns; the one returning true must keep its
        // empty tag.
        Item plain = new Item(new Item.Properties()) { @Override public boolean m_41465_() { return false; } };
        Item overriding = new Item(new Item.Properties()) { @Override public boolean m_41465_() { return true; } };
        ItemStack empty = new ItemStack(plain), full = new ItemStack(plain), kept = new ItemStack(overriding), none = new ItemStack(plain);
        // empty and kept get an empty tag, full gets one integer entry and none is left untouched,
        // giving one stack per case fixEmptyTag handles.
        empty.m_41784_();
        full.m_41784_().m_128405_("Level", 3);
        kept.m_41784_();
        // The loop also passes null and ItemStack.f_41583_, so fixEmptyTag must return without
        // throwing for both.
        for (ItemStack s : new ItemStack[] {empty, full, kept, none, null, ItemStack.f_41583_}) AscendraItemStackFix.fixEmptyTag(s);
        assertNull(empty.m_41783_());
        assertEquals(3, full.m_41783_().m_128451_("Level"));
        assertNotNull(kept.m_41783_());
        assertNull(none.m_41783_());
    }

    @Test
    void timeStopFlagIsReadFromEndingLibAndFalseWithoutIt() throws Exception {
        // isTimeStop is a static field and is reset to false in finally so it does not stay set
        // for other tests.
        TimeStopUtils.isTimeStop = true;
        assertTrue(EndingLibCompat.isTimeStopActive());
        TimeStopUtils.isTimeStop = false;
        assertFalse(EndingLibCompat.isTimeStopActive());
        // This loader sees only the mod's own classes, with the platform loader as parent, so
        // EndingLib is absent. The fresh copy of EndingLibCompat must answer false even though the
        // flag is true.
        URL modClasses = EndingLibCompat.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader withoutEndingLib = new URLClassLoader(new URL[] {modClasses}, ClassLoader.getPlatformClassLoader())) {
            TimeStopUtils.isTimeStop = true;
            assertEquals(false, withoutEndingLib.loadClass(EndingLibCompat.class.getName()).getMethod("isTimeStopActive").invoke(null));
        } finally {
            TimeStopUtils.isTimeStop = false;
        }
    }

    @Test
    void realityPiercerSwallowsOnlyTheMissingEeeabClass() {
        // runPostEffect swallows a NoClassDefFoundError only when it names this one class, in
        // slash or dot form, for REALITY_PIERCER. Another missing class, any other throwable or
        // another enchantment id is rethrown.
        String rp = RevelationEnchantmentCompat.REALITY_PIERCER;
        NoClassDefFoundError eeeab = new NoClassDefFoundError("com/eeeab/eeeabsmobs/sever/entity/immortal/EntityImmortal");
        int[] runs = {0};
        // The first call increments runs and then hits the missing class; the second call for the
        // same effect is skipped, so runs stays at 1.
        RevelationEnchantmentCompat.runPostEffect(rp, "doPostAttack", () -> { runs[0]++; throw eeeab; });
        RevelationEnchantmentCompat.runPostEffect(rp, "doPostAttack", () -> runs[0]++);
        assertEquals(1, runs[0]);
        RevelationEnchantmentCompat.runPostEffect(rp, "doPostHurt", () -> {
            throw new NoClassDefFoundError("com.eeeab.eeeabsmobs.sever.entity.immortal.EntityImmortal");
        });
        assertThrows(NoClassDefFoundError.class, () -> RevelationEnchantmentCompat.runPostEffect(rp, "onHit", () -> {
            throw new NoClassDefFoundError("com/example/Other");
        }));
        assertThrows(IllegalStateException.class,
                () -> RevelationEnchantmentCompat.runPostEffect(rp, "onHit", () -> { throw new IllegalStateException(); }));
        // onHit still runs, raising runs to 2: its earlier failures were rethrown, not swallowed,
        // so the skip does not reach it.
        RevelationEnchantmentCompat.runPostEffect(rp, "onHit", () -> runs[0]++);
        assertEquals(2, runs[0]);
        assertThrows(NoClassDefFoundError.class,
                () -> RevelationEnchantmentCompat.runPostEffect("com.example.OtherEnchantment", "doPostAttack", () -> { throw eeeab; }));
    }

    static JsonObject resource(String name) throws Exception {
        // Loads from the test class path and fails with the resource name, not a null pointer,
        // when the file is absent.
        try (InputStream in = CompatTest.class.getClassLoader().getResourceAsStream(name)) {
            assertNotNull(in, name + " is not shipped");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Runs the JDK javap tool in-process on the class's own code-source directory with verbose,
     * disassembly and private output, so tests can check compiled annotations and bytecode. A
     * non-zero exit fails with the tool's output.
     */
    static String javap(Class<?> type) {
        StringWriter out = new StringWriter();
        String cp = type.getProtectionDomain().getCodeSource().getLocation().getPath();
        int rc = ToolProvider.findFirst("javap").orElseThrow()
                .run(new PrintWriter(out), new PrintWriter(out), "-v", "-c", "-p", "-cp", cp, type.getName());
        assertEquals(0, rc, out.toString());
        return out.toString();
    }

    @Test
    void mixinConfigRefmapAndManifestShipAndHandlersCallTheFix() throws Exception {
        JsonObject config = resource("ascendracore.mixins.json");
        String pkg = config.get("package").getAsString();
        assertEquals("me.odin.ascendracore.mixins", pkg);
        List<String> names = new ArrayList<>();
        // The common and client lists together must hold exactly three names, each resolving to a
        // class compiled with the Mixin annotation.
        for (String side : new String[] {"mixins", "client"}) config.getAsJsonArray(side).forEach(e -> names.add(e.getAsString()));
        assertEquals(3, names.size());
        for (String name : names) {
            // initialize is false so no static code of a mixin class runs outside the mixin
            // system.
            String code = javap(Class.forName(pkg + "." + name, false, getClass().getClassLoader()));
            assertTrue(code.contains("org.spongepowered.asm.mixin.Mixin("), name + " is not a mixin");
        }

        // Runtime descriptor of clicked. The refmap must map clicked to it in both the mappings
        // and searge data sections, and AbstractContainerMenu must declare it returning void.
        String srg = "m_150399_(IILnet/minecraft/world/inventory/ClickType;Lnet/minecraft/world/entity/player/Player;)V";
        JsonObject refmap = resource(config.get("refmap").getAsString());
        String owner = "me/odin/ascendracore/mixins/AbstractContainerMenuClickMixin";
        assertEquals(srg, refmap.getAsJsonObject("mappings").getAsJsonObject(owner).get("clicked").getAsString());
        assertEquals(srg, refmap.getAsJsonObject("data").getAsJsonObject("searge").getAsJsonObject(owner).get("clicked").getAsString());
        Method target = AbstractContainerMenu.class.getMethod("m_150399_", int.class, int.class, ClickType.class,
                net.minecraft.world.entity.player.Player.class);
        assertEquals(void.class, target.getReturnType());

        String code = javap(AbstractContainerMenuClickMixin.class);
        assertTrue(code.contains("value=[class Lnet/minecraft/world/inventory/AbstractContainerMenu;]"), code);
        // Each row gives the handler suffix, the injection point and the descriptor of the
        // CuriosQuickMoveFix method it must call: beginClick at HEAD taking the click type,
        // endClick at RETURN taking nothing.
        for (String[] h : new String[][] {{"beginClick", "HEAD", "(Lnet/minecraft/world/inventory/ClickType;)V"}, {"endClick", "RETURN", "()V"}}) {
            Method handler = Stream.of(AbstractContainerMenuClickMixin.class.getDeclaredMethods())
                    .filter(m -> m.getName().equals("ascendracore$" + h[0])).findFirst().orElseThrow();
            Inject inject = handler.getAnnotation(Inject.class);
            assertArrayEquals(new String[] {"clicked"}, inject.method());
            assertEquals(h[1], inject.at()[0].value());
            // The handler's parameters must be the target's parameters followed by CallbackInfo,
            // the shape Mixin requires for an Inject into a void method.
            List<Class<?>> params = new ArrayList<>(List.of(target.getParameterTypes()));
            params.add(CallbackInfo.class);
            assertEquals(params, List.of(handler.getParameterTypes()));
            // The handler's javap text, from its signature up to its annotation block, must hold a
            // static call to the matching CuriosQuickMoveFix method.
            int start = code.indexOf(" ascendracore$" + h[0] + "(");
            String body = code.substring(start, code.indexOf("RuntimeVisibleAnnotations", start));
            assertTrue(body.contains("invokestatic") && body.contains("me/odin/ascendracore/CuriosQuickMoveFix." + h[0] + ":" + h[2]), body);
        }

        // The directory above the test classes is searched for a built jar. If there is one, its
        // manifest and entries are checked; otherwise MixinConfigs is read from the
        // maven-jar-plugin setup in pom.xml.
        Path build = Path.of(CompatTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        Path jar;
        try (Stream<Path> files = Files.list(build)) {
            jar = files.filter(p -> p.getFileName().toString().matches("ascendracore-.*\\.jar")).findFirst().orElse(null);
        }
        String mixinConfigs;
        if (jar != null) {
            try (JarFile file = new JarFile(jar.toFile())) {
                mixinConfigs = file.getManifest().getMainAttributes().getValue("MixinConfigs");
                assertNotNull(file.getEntry("ascendracore.mixins.json"));
                assertNotNull(file.getEntry("ascendracore.refmap.json"));
            }
        } else {
            mixinConfigs = XPathFactory.newInstance().newXPath().evaluate(
                    "//plugin[artifactId='maven-jar-plugin']/configuration/archive/manifestEntries/MixinConfigs",
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Path.of("pom.xml").toFile()));
        }
        assertEquals("ascendracore.mixins.json", mixinConfigs);
    }
}
