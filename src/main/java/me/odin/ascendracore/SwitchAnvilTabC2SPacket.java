package me.odin.ascendracore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client to server request to switch between the vanilla Repair/Name anvil screen and the
 * custom Reforge tab.
 *
 * The server re-opens the chosen screen at the anvil the player is using, the anvil they last
 * right-clicked, or the nearest anvil in range.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SwitchAnvilTabC2SPacket {
    /** Anvil each player most recently right-clicked, so the menu reopens at the same block. */
    private static final Map<UUID, BlockPos> LAST_CLICKED_ANVIL = new ConcurrentHashMap<>();

    /** True: open the Reforge tab. False: reopen the anvil (Repair/Name). */
    public final boolean reforge;

    public SwitchAnvilTabC2SPacket(final boolean reforge) {
        this.reforge = reforge;
    }

    public static void encode(final SwitchAnvilTabC2SPacket msg, final FriendlyByteBuf buf) {
        buf.writeBoolean(msg.reforge);
    }

    public static SwitchAnvilTabC2SPacket decode(final FriendlyByteBuf buf) {
        return new SwitchAnvilTabC2SPacket(buf.readBoolean());
    }

    /**
     * The work runs later on the server thread; the packet is marked handled straight away.
     */
    public static void handle(final SwitchAnvilTabC2SPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        final NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // Dead or spectating senders are ignored.
            if (player == null || !player.m_6084_() || player.m_5833_()) {
                return;
            }
            // The && terms bind first: this rejects a player with neither menu open, or with a
            // menu that is no longer valid. Switching is only possible from an open anvil or
            // Reforge screen.
            if (!(player.f_36096_ instanceof AnvilMenu)
                && !(player.f_36096_ instanceof ReforgeMenu)
                || !player.f_36096_.m_6875_(player)) {
                return;
            }

            final ServerLevel level = player.m_284548_();

            // Determine which anvil the menu should be anchored to.
            BlockPos anvilPos = player.f_36096_ instanceof ReforgeMenu reforge
                ? reforge.getAnvilPos()
                : LAST_CLICKED_ANVIL.get(player.m_20148_());

            // Verify the anchor is still a usable anvil; otherwise search nearby.
            if (anvilPos == null || !isUsableAnvil(level, player, anvilPos)) {
                // Falls back to a search when there is no anchor, the block is no longer an anvil,
                // or it lies beyond the 64.0 distance bound.
                anvilPos = findNearestAnvil(level, player);
            }
            if (anvilPos == null) {
                return;
            }

            // Final copy so the menu lambda can capture it.
            final BlockPos targetAnvil = anvilPos;
            if (msg.reforge) {
                // Anvil -> Reforge tab: open the Reforge menu at this anvil.
                NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (windowId, inv, p) -> new ReforgeMenu(windowId, inv,
                        ContainerLevelAccess.m_39289_(level, targetAnvil)),
                    Component.m_237115_("container.ascendracore.reforge")), targetAnvil);
            } else {
                // Reforge tab -> back to the anvil: reopen the anvil at the same block.
                final MenuProvider anvil = level.m_8055_(targetAnvil).m_60750_(level, targetAnvil);
                // Null when the block no longer supplies a menu; the player is then left as is.
                if (anvil != null) {
                    player.m_5893_(anvil);
                }
            }
        });
        context.setPacketHandled(true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // Only the server side records clicks; the map is read only by the server handler.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!event.getLevel().m_8055_(event.getPos()).m_204336_(BlockTags.f_13033_)) {
            return;
        }
        // The position is copied before storing so later changes to the event's position cannot
        // alter the entry.
        LAST_CLICKED_ANVIL.put(event.getEntity().m_20148_(), event.getPos().m_7949_());
    }

    @SubscribeEvent
    public static void onLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Entries are removed on logout so the map holds only online players.
        LAST_CLICKED_ANVIL.remove(event.getEntity().m_20148_());
    }

    private static boolean isUsableAnvil(final ServerLevel level, final ServerPlayer player, final BlockPos pos) {
        return level.m_8055_(pos).m_204336_(BlockTags.f_13033_)
            && pos.m_203193_(player.m_20182_()) <= 64.0D;
    }

    private static BlockPos findNearestAnvil(final ServerLevel level, final ServerPlayer player) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        final BlockPos center = player.m_20183_();
        // Scans an 11 × 9 × 11 box around the player, offsets −5..5 horizontally and −4..4
        // vertically: 1089 positions. The closest anvil wins, and on equal distance the first one
        // found is kept.
        for (final BlockPos pos : BlockPos.m_121940_(center.m_7918_(-5, -4, -5), center.m_7918_(5, 4, 5))) {
            if (!level.m_8055_(pos).m_204336_(BlockTags.f_13033_)) {
                continue;
            }
            final double dist = pos.m_203193_(player.m_20182_());
            if (dist < bestDist) {
                bestDist = dist;
                best = pos.m_7949_();
            }
        }
        return best;
    }
}
