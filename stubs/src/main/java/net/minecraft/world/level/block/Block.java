// Stand-in for net.minecraft.world.level.block.Block (host API), written for this project.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * Has a single state and no properties. Tags live in a plain mutable set, and a block with no
 * linked item yields Items.f_41852_.
 */
public class Block implements ItemLike {
    private final BlockState defaultState;
    private final boolean air;
    final Set<TagKey<Block>> tags = new HashSet<>();
    @Nullable Item item;

    public Block() { this(false); }
    public Block(boolean air) { this.air = air; this.defaultState = new BlockState(this); }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isAir() { return air; }
    public Set<TagKey<Block>> tags() { return tags; }
    @Nullable public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }
    @Override public Item m_5456_() { return item == null ? net.minecraft.world.item.Items.f_41852_ : item; }
}
