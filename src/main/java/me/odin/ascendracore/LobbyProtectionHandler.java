/*
 * Forge event handlers that cancel block breaking, block placing, block clicks, item use, outgoing
 * attacks and incoming attacks for any player that isProtected accepts, which means a player in
 * the LOBBY_DIM level who passes its two exemption checks. The per-tick handler also damps fast
 * downward motion over one block type. On the server side it records each grounded player's
 * position in a shared concurrent map keyed by UUID and teleports a player back to that spot, or
 * to the surface above the level spawn, once they drop more than 10 below the value of m_141937_.
 * The logout handler drops the map entry. The handlers are instance methods, so an instance must
 * be registered on the event bus.
 */
package me.odin.ascendracore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Blocks every build / destroy / fight / damage interaction in the lobby
 * dimension, and rescues anybody who somehow falls into the void.
 */
public class LobbyProtectionHandler {

    /** Last on-ground position per lobby player, for void rescue. */
    private static final Map<UUID, Vec3> LAST_SAFE_POSITION = new ConcurrentHashMap<>();

    /**
     * Built from namespace "ascendra" and path "lobby"; a level whose key differs from this one
     * gets none of the protection below.
     */
    public static final ResourceKey<Level> LOBBY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("ascendra", "lobby"));

    /** True for survival/adventure players standing in the lobby. */
    private static boolean isProtected(Player player) {
        if (player == null) return false;
        // A player for whom either check holds is exempt even inside the lobby, so every handler
        // lets them build, use items and fight.
        if (player.m_7500_() || player.m_5833_()) return false;
        return player.m_9236_().m_46472_().equals(LOBBY_DIM);
    }

    // ---- Building / destroying ----

    @SubscribeEvent
    public void onBreakBlock(BlockEvent.BreakEvent event) {
        // This cancels the break itself; left clicks on blocks are cancelled separately in
        // onLeftClickBlock.
        if (isProtected(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        // Only players are checked, so blocks placed by other entities in the lobby go through.
        if (event.getEntity() instanceof Player player && isProtected(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMultiPlaceBlock(BlockEvent.EntityMultiPlaceEvent event) {
        // Multi-block placements get the same player-only check as single placements.
        if (event.getEntity() instanceof Player player && isProtected(player)) {
            event.setCanceled(true);
        }
    }

    /** Block instant-break (left click) attempts too, not just the break event. */
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isProtected(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    // ---- Items & combat ----

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Every right click on a block is cancelled for a protected player, not only clicks that
        // would place something.
        if (isProtected(event.getEntity())) event.setCanceled(true);
    }

    /**
     * The respec item is exempt; every other item use is cancelled in the lobby.
     */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // The exemption is tested before isProtected, so this handler never cancels the respec
        // item for anyone.
        if (Ascendracore.isRespecItem(event.getItemStack())) return;
        if (isProtected(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        // Only the attacker is checked here; onLivingAttack guards the victim side.
        if (isProtected(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        // Entities that are not players are never shielded.
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getSource().m_276093_(DamageTypes.f_286979_)) return; // this damage type is never blocked
        // The check is on the victim, so a protected player is spared attacks even from
        // unprotected attackers.
        if (isProtected(player)) event.setCanceled(true);
    }

    // ---- Movement + remember safe spots + void rescue ----

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in both phases; skipping all but END runs the body once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (!isProtected(player)) return;

        // Stop flight for non-creative players, and slow down fast falls onto the block below.
        if (player.m_150110_().f_35935_ && !player.m_7500_()) {
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
        // Once vertical speed is below -1.5 and the block under the player's position matches that
        // block type, vertical speed is reset to -0.1 while both horizontal components are kept.
        if (player.m_20184_().f_82480_ < -1.5D
                && player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50626_)) {
            player.m_20334_(player.m_20184_().f_82479_, -0.1D, player.m_20184_().f_82481_);
        }

        // The movement tweaks above run for any Player instance; recording and rescue only run for
        // a ServerPlayer.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // The map is overwritten on every grounded tick, so it holds the most recent grounded
        // spot. If m_141937_ returned -64, rescue would start once the player's height fell below
        // -74.
        if (player.m_20096_()) {
            LAST_SAFE_POSITION.put(player.m_20148_(), player.m_20182_());
        } else if (player.m_20186_() < player.m_9236_().m_141937_() - 10) {
            rescueFromVoid(serverPlayer);
        }
    }

    /**
     * Teleports to the last recorded grounded position, or when none is stored, to the
     * MOTION_BLOCKING surface height at the level's spawn position.
     */
    private static void rescueFromVoid(ServerPlayer player) {
        Vec3 target = LAST_SAFE_POSITION.get(player.m_20148_());
        if (target == null) {
            // No grounded position known: use the surface above the world spawn.
            ServerLevel level = player.m_284548_();
            BlockPos spawn = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING, level.m_220360_());
            target = Vec3.m_82539_(spawn);
        }
        player.m_8127_();
        // The motion vector and f_19789_ are reset before the teleport so values built up during
        // the fall are not carried to the target spot.
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.m_6021_(target.f_82479_, target.f_82480_, target.f_82481_);
        player.f_19864_ = true;
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this, the map keeps one entry for every player who ever stood in the lobby; a
        // player who rejoins has no entry until their first grounded tick and is sent to the spawn
        // surface if they fall before then.
        LAST_SAFE_POSITION.remove(event.getEntity().m_20148_());
    }
}
