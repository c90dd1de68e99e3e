/*
 * Checks the lobby level's protections for a survival player moved there in start. blocked posts
 * break, place, block-use and item-use events and asserts that all four agree on cancellation, so
 * one boolean reports the lobby rule. The second test checks tick handling: flight is switched
 * off, fast falls are slowed and falls far below the lobby return the player to a safe spot.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LobbyTest {
    static ServerPlayer player;
    static ServerLevel lobby;

    @BeforeAll
    static void start() {
        player = ModRun.start();
        lobby = ModRun.server.m_129880_(MinecraftServer.LOBBY);
        player.m_8999_(lobby, 0.5, 64, 0.5, 0, 0);
    }

    static boolean blocked() {
        BlockPos pos = new BlockPos(1, 63, 0);
        BlockState stone = Blocks.STONE.defaultBlockState();
        // EVENT_BUS.post returns true when a listener cancelled the event.
        boolean brk = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, stone, player));
        boolean place = MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, stone, stone, player));
        boolean use = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP));
        boolean item = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        assertTrue(brk == place && place == use && use == item);
        return brk;
    }

    @Test
    void survivalPlayerInLobbyCannotBuildUseFightOrBeHurt() {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        assertTrue(blocked());
        Zombie zombie = EntityType.f_20501_.m_20615_(lobby);
        zombie.m_6034_(1.5, 64, 0.5);
        float zombieHp = zombie.m_21223_();
        // The attack leaves the zombie's health unchanged; generic damage is refused, while
        // genericKill still lands in full.
        player.m_5706_(zombie);
        assertEquals(zombieHp, zombie.m_21223_());
        float hp = player.m_21223_();
        assertFalse(player.m_6469_(player.m_269291_().generic(), 5F));
        assertEquals(hp, player.m_21223_());
        assertTrue(player.m_6469_(player.m_269291_().genericKill(), 5F));
        assertEquals(hp - 5F, player.m_21223_());

        // Creative mode, and then a survival player on another level, both lift the blocks, and
        // generic damage is accepted there; the player is then moved back to the lobby.
        player.m_143403_(GameType.CREATIVE);
        assertFalse(blocked());
        player.m_143403_(GameType.SURVIVAL);
        player.m_8999_(ModRun.server.m_129783_(), 0.5, 64, 0.5, 0, 0);
        assertFalse(blocked());
        assertTrue(player.m_6469_(player.m_269291_().generic(), 1F));
        player.m_8999_(lobby, 0.5, 64, 0.5, 0, 0);
    }

    @Test
    void flightIsStoppedFastFallsSlowedAndVoidFallsRescued() {
        // The stone at 0, 70, 0 gives the rescue a surface: the player lands on top of it at 0.5,
        // 71, 0.5.
        lobby.setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState());
        player.m_150110_().f_35935_ = true;
        player.m_6034_(0.5, -70, 0.5);
        // At y -70 a fall of -2.0 per tick is slowed to -0.1 while horizontal speed is kept.
        player.m_20334_(0.3, -2.0, 0);
        ModRun.ticks(1);
        assertFalse(player.m_150110_().f_35935_);
        assertEquals(new Vec3(0.3, -0.1, 0), player.m_20184_());

        // At y -80 the player is rescued instead: moved above the stone with zero motion and fall
        // distance reset to 0.
        player.m_6034_(3.5, -80, 3.5);
        player.f_19789_ = 50F;
        ModRun.ticks(1);
        assertEquals(new Vec3(0.5, 71, 0.5), player.m_20182_());
        assertEquals(Vec3.f_82478_, player.m_20184_());
        assertEquals(0F, player.f_19789_);

        // A tick on ground at 5.5, 80, 5.5 records that spot, so the later void fall returns there
        // instead of to the stone.
        player.m_6034_(5.5, 80, 5.5);
        player.m_6853_(true);
        ModRun.ticks(1);
        player.m_6853_(false);
        player.m_6034_(5.5, -100, 5.5);
        ModRun.ticks(1);
        assertEquals(new Vec3(5.5, 80, 5.5), player.m_20182_());
    }
}
