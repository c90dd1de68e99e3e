// Stand-in for net.minecraftforge.event.level.BlockEvent (host API), written for this project.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private int exp;

        /**
         * Experience to drop starts at 0 in this stub, while Forge's constructor works it out from
         * the block and the player's held tool.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }

        public int getExpToDrop() { return exp; }

        public void setExpToDrop(int exp) { this.exp = exp; }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final @Nullable Entity entity;
        private final BlockState placedAgainst;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedAgainst = placedAgainst;
        }

        public @Nullable Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return getState(); }

        public BlockState getPlacedAgainst() { return placedAgainst; }
    }

    @Cancelable
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockPos> positions;

        /**
         * Takes plain positions where Forge takes block snapshots, so the replaced block states
         * are not kept.
         */
        public EntityMultiPlaceEvent(Level level, List<BlockPos> positions, BlockState placedBlock, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, positions.get(0), placedBlock, placedAgainst, entity);
            this.positions = List.copyOf(positions);
        }

        public List<BlockPos> getReplacedBlockPositions() { return positions; }
    }
}
