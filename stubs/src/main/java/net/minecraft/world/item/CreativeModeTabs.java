// Stand-in for net.minecraft.world.item.CreativeModeTabs (host API), written for this project.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Defines just four tab keys, and allTabs returns that fixed list rather than every registered tab
 * as the game does.
 */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = f_256968_;
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");

    public static List<ResourceKey<CreativeModeTab>> allTabs() { return List.of(BUILDING_BLOCKS, COMBAT, INGREDIENTS, TOOLS_AND_UTILITIES); }

    private static ResourceKey<CreativeModeTab> key(String id) { return ResourceKey.m_135785_(Registries.key("creative_mode_tab"), new ResourceLocation(id)); }
}
