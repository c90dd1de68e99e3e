// Stand-in for net.minecraft.world.level.block.AnvilBlock (host API), written for this project.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps only the game's repair-menu provider, bound to the given level and position.
 */
public class AnvilBlock extends Block {
    @Override public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inv, player) -> new AnvilMenu(id, inv, ContainerLevelAccess.m_39289_(level, pos)), Component.m_237115_("container.repair"));
    }
}
