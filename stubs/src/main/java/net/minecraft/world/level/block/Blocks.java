// Stand-in for net.minecraft.world.level.block.Blocks (host API), written for this project.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only a handful of blocks when the class loads. The anvils are tagged in code here,
 * whereas the game loads its tags from data.
 */
public class Blocks {
    public static final Block AIR = reg("air", new Block(true));
    public static final Block f_50626_ = reg("void_air", new Block(true));
    public static final Block VOID_AIR = f_50626_;
    public static final Block CAVE_AIR = reg("cave_air", new Block(true));
    public static final Block STONE = reg("stone", new Block());
    public static final Block DIRT = reg("dirt", new Block());
    public static final Block GRASS_BLOCK = reg("grass_block", new Block());
    public static final Block BEDROCK = reg("bedrock", new Block());
    public static final Block ANVIL = anvil("anvil");
    public static final Block CHIPPED_ANVIL = anvil("chipped_anvil");
    public static final Block DAMAGED_ANVIL = anvil("damaged_anvil");

    private static Block anvil(String id) { Block b = reg(id, new AnvilBlock()); b.tags.add(BlockTags.f_13033_); return b; }
    private static Block reg(String id, Block b) { ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), b); return b; }
}
