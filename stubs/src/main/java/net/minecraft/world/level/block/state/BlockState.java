// Stand-in for net.minecraft.world.level.block.state.BlockState (host API), written for this project.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only the block and no property values, unlike Minecraft's BlockState.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public Block getBlock() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return block.tags().contains(tag); }
    public boolean isAir() { return block.isAir(); }
    @Nullable public MenuProvider m_60750_(Level level, BlockPos pos) { return block.getMenuProvider(this, level, pos); }
    @Override public String toString() { return "BlockState{" + block + "}"; }
}
