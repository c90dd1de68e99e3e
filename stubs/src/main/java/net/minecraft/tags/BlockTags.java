// Stand-in for net.minecraft.tags.BlockTags (host API), written for this project.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> f_13033_ = TagKey.m_203882_(Registries.<Block>key("block"), new ResourceLocation("minecraft", "anvil"));
}
