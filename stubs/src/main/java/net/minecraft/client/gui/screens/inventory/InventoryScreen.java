// Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen (host API), written for this project.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class InventoryScreen {
    public static final List<LivingEntity> renderedEntities = new ArrayList<>();

    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose,
                                 @Nullable Quaternionf cameraOrientation, LivingEntity entity) {
        // Only records the entity; nothing is rendered, unlike the game.
        renderedEntities.add(entity);
    }
}
