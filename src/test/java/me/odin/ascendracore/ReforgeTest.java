/*
 * Checks the reforge screen reached from the vanilla anvil screen, and the reforge stones. The
 * tests drive both sides of the shared run by hand: server-side events and menus, then ticks so
 * the client screen follows, and clicks in client screen coordinates. A reforge stone raises the
 * gear's tier and repairs it, an elemental stone only applies to gear that was already reforged,
 * and a back button reopens the anvil menu at the same position. A further test checks which
 * creative tab lists the stones.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReforgeTest {
    static final BlockPos ANVIL = new BlockPos(4, 64, 0);
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        player = ModRun.start();
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseDifficultyC2SPacket(Ascendracore.Difficulty.NORMAL));
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseClassC2SPacket("default"));
        ModRun.ticks(2);
        ModRun.client().m_91152_(null);
        player.m_284548_().setBlock(ANVIL, Blocks.ANVIL.defaultBlockState());
        player.m_284548_().setBlock(new BlockPos(-1, 64, 0), Blocks.ANVIL.defaultBlockState());
    }

    /** The host's part of a right click on the anvil: the interact event, then the block's menu. */
    static AnvilScreen openAnvil() {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, ANVIL, Direction.UP));
        // The menu provider comes from the anvil's block state, the same menu a real right click
        // opens after the event.
        player.m_5893_(player.m_9236_().m_8055_(ANVIL).m_60750_(player.m_9236_(), ANVIL));
        ModRun.ticks(1);
        return assertInstanceOf(AnvilScreen.class, ModRun.client().f_91080_);
    }

    static boolean click(int x, int y) {
        // Clicks one pixel inside the given corner, then ticks twice so server-side results reach
        // the client screen.
        boolean used = ModRun.client().click(x + 1, y + 1);
        ModRun.ticks(2);
        return used;
    }

    /**
     * Both the server menu and the client player's open menu get copies, so the two sides agree on
     * the slot contents before a click.
     */
    static void load(ReforgeMenu server, ItemStack gear, ItemStack stone) {
        for (AbstractContainerMenu menu : List.of(server, ModRun.client().f_91074_.f_36096_)) {
            menu.m_38853_(ReforgeMenu.SLOT_GEAR).m_5852_(gear.m_41777_());
            menu.m_38853_(ReforgeMenu.SLOT_STONE).m_5852_(stone.m_41777_());
        }
    }

    @Test
    void reforgeButtonOpensReforgeMenuAtAnvilWhereStonesReforgeAndInfuseAndBackReturns() {
        AnvilScreen anvil = openAnvil();
        Button tab = anvil.children.stream().filter(l -> l instanceof Button b && b.getMessage().getString().contains("Reforge"))
                .map(l -> (Button) l).findFirst().orElseThrow();
        assertTrue(click(tab.getX(), tab.getY()));
        ReforgeMenu menu = assertInstanceOf(ReforgeMenu.class, player.f_36096_);
        assertEquals(ANVIL, menu.getAnvilPos());
        AbstractContainerScreen<?> screen = assertInstanceOf(ReforgeScreen.class, ModRun.client().f_91080_);
        int left = screen.getGuiLeft(), top = screen.getGuiTop();

        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The value 200 set here is the damage the repair check later counts down from.
        sword.m_41721_(200);
        load(menu, sword, new ItemStack(ReforgeSystem.GREATER_REFORGE_STONE.get(), 2));
        // The reforge button sits at (30, 74) from the screen's top-left corner.
        assertTrue(click(left + 30, top + 74));
        ItemStack reforged = menu.getGear();
        CompoundTag tag = reforged.m_41783_();
        assertEquals(2, tag.m_128451_("AscendraReforgeTier"));
        // Each tier removes 35% of the bound: for a bound of 250, (int)(250 * 0.35 * 2) = 175, so
        // 200 becomes 25; one of the two stones is used.
        assertEquals(200 - (int) (reforged.m_41776_() * 0.35 * 2), reforged.m_41773_());
        assertTrue(tag.m_128437_("AttributeModifiers", 10).stream()
                .anyMatch(t -> ((CompoundTag) t).m_128461_("Name").equals("ascendracore_reforge")));
        assertEquals(1, menu.getStone().m_41613_());

        load(menu, new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(ReforgeSystem.ICE_STONE.get()));
        // An element stone on gear that was never reforged does nothing: no element is set and the
        // stone is kept.
        click(left + 30, top + 74);
        assertEquals("", ReforgeSystem.getElement(menu.getGear()));
        assertEquals(1, menu.getStone().m_41613_());
        // On the reforged sword the fire stone sets the element, leaves tier 2 as it was, and is
        // used up.
        load(menu, reforged, new ItemStack(ReforgeSystem.FIRE_STONE.get()));
        assertTrue(click(left + 30, top + 74));
        assertEquals("fire", ReforgeSystem.getElement(menu.getGear()));
        assertEquals(2, menu.getGear().m_41783_().m_128451_("AscendraReforgeTier"));
        assertTrue(menu.getStone().m_41619_());

        // The back button sits 16 pixels above the screen top; it must bring back an AnvilMenu
        // bound to the same anvil position, and the fire gear must end up in the player's
        // inventory.
        assertTrue(click(left, top - 16));
        AnvilMenu back = assertInstanceOf(AnvilMenu.class, player.f_36096_);
        assertEquals(ANVIL, back.access.m_39299_((level, pos) -> pos, null));
        assertInstanceOf(AnvilScreen.class, ModRun.client().f_91080_);
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> "fire".equals(ReforgeSystem.getElement(s))));
    }

    @Test
    void stonesAreInTheIngredientsTabOnly() {
        BuildCreativeModeTabContentsEvent ingredients = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256968_);
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.COMBAT);
        StandInLoader.modBus().post(ingredients);
        StandInLoader.modBus().post(combat);
        // The stones appear in the ingredients tab in this exact order, three reforge tiers then
        // the two elements, and none appear in combat.
        assertEquals(List.of(ReforgeSystem.REFORGE_STONE.get(), ReforgeSystem.GREATER_REFORGE_STONE.get(),
                ReforgeSystem.MASTERWORK_REFORGE_STONE.get(), ReforgeSystem.FIRE_STONE.get(), ReforgeSystem.ICE_STONE.get()),
                ingredients.entries.stream().map(ItemStack::m_41720_).toList());
        assertTrue(combat.entries.isEmpty());
    }
}
