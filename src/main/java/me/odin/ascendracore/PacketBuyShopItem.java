/*
 * Handles a client request to buy one row of the item shop, identified only by its position in
 * ItemShopConfig.SHOP_ITEMS. The index is written and read as a single int, then handle checks it
 * on the server thread. It checks the sender, the index range, that an item-shop NPC is nearby and
 * that the item id resolves. Only then does it charge coins through the player's stats capability,
 * give the stack and sync the stats to the client.
 */
package me.odin.ascendracore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class PacketBuyShopItem {
    /**
     * Used twice: it grows the search box by 8 blocks, and its square (64) is the limit for the
     * exact distance check.
     */
    private static final double MAX_SHOP_DISTANCE = 8.0D;

    /**
     * Comes from the client unchecked; handle rejects any value outside the shop list.
     */
    private final int index;

    public PacketBuyShopItem(int index) {
        this.index = index;
    }

    public static void encode(PacketBuyShopItem msg, FriendlyByteBuf buf) {
        // Must mirror decode: one int, nothing else.
        buf.writeInt(msg.index);
    }

    public static PacketBuyShopItem decode(FriendlyByteBuf buf) {
        return new PacketBuyShopItem(buf.readInt());
    }

    public static void handle(PacketBuyShopItem msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The checks and the inventory change run as queued work rather than on the network
        // thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            // With five shop rows, index 5 or -1 is ignored silently.
            if (msg.index < 0 || msg.index >= ItemShopConfig.SHOP_ITEMS.size()) {
                return;
            }
            if (!isNearItemShop(player)) {
                return;
            }
            ItemShopConfig.ShopEntry entry = ItemShopConfig.SHOP_ITEMS.get(msg.index);
            ResourceLocation itemId = ResourceLocation.m_135820_(entry.itemId());
            // Entries whose id does not parse or is not registered are skipped without charging.
            if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) {
                return;
            }
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            if (item == null) {
                return;
            }
            player.getCapability(Ascendracore.PLAYER_STATS).ifPresent(stats -> {
                int price = entry.price();
                // The player gets the count the shop row shows (at least one); a count above one
                // stack is spread over the inventory, and what does not fit is dropped below.
                int count = Math.max(1, entry.count());
                // The check comes before any change, so a refusal leaves both coins and inventory
                // untouched.
                if (stats.getCoins() < price) {
                    player.m_213846_(Component.m_237113_("§cNot enough coins."));
                    return;
                }
                ItemStack stack = new ItemStack(item, count);
                // Coins are taken before the stack is inserted.
                stats.removeCoins(price);
                player.m_150109_().m_36054_(stack);
                // Anything left in the stack after insertion is the part that did not fit.
                if (!stack.m_41619_()) {
                    player.m_36176_(stack, false);
                }
                player.f_36095_.m_38946_();
                Ascendracore.syncToClient(player);
            });
        });
        // Marked handled right away, outside the queued task.
        ctx.setPacketHandled(true);
    }

    private static boolean isNearItemShop(ServerPlayer player) {
        return !player.m_284548_().m_6443_(CustomNpcEntity.class, player.m_20191_().m_82400_(MAX_SHOP_DISTANCE), npc -> {
            if (!npc.isCustomNpc()) {
                return false;
            }
            if (npc.getNpcFunction() != NpcFunction.ITEM_SHOP) {
                return false;
            }
            return npc.m_20280_(player) <= MAX_SHOP_DISTANCE * MAX_SHOP_DISTANCE;
        }).isEmpty();
    }
}
