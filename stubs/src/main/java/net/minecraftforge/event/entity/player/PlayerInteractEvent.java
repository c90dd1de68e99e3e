// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent (host API), written for this project.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import org.jetbrains.annotations.Nullable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private final @Nullable Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public InteractionHand getHand() { return hand; }

    public ItemStack getItemStack() {
        return getEntity().m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public BlockPos getPos() { return pos; }

    public @Nullable Direction getFace() { return face; }

    public Level getLevel() { return getEntity().m_9236_(); }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target.m_20183_(), null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * Cancelling this event leaves useBlock and useItem as they are here, while Forge's
         * RightClickBlock also sets both to DENY when cancelled.
         */
        private Event.Result useBlock = Event.Result.DEFAULT, useItem = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
            super(player, hand, pos, face);
        }

        public Event.Result getUseBlock() { return useBlock; }

        public Event.Result getUseItem() { return useItem; }

        public void setUseBlock(Event.Result r) { useBlock = r; }

        public void setUseItem(Event.Result r) { useItem = r; }
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, player.m_20183_(), null);
        }
    }

    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        /**
         * Has no useBlock or useItem result, unlike Forge's LeftClickBlock.
         */
        public LeftClickBlock(Player player, BlockPos pos, @Nullable Direction face) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
        }
    }
}
