/*
 * Wraps each container-menu click in CuriosQuickMoveFix's begin and end hooks, passing the click
 * type to the begin hook before the menu's own click handling runs.
 */
package me.odin.ascendracore.mixins;

import me.odin.ascendracore.CuriosQuickMoveFix;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuClickMixin {
    @Inject(method = "clicked", at = @At("HEAD"))
    private void ascendracore$beginClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        CuriosQuickMoveFix.beginClick(clickType);
    }

    /**
     * Fires before each normal return of clicked; a click that ends by throwing does not reach
     * endClick.
     */
    @Inject(method = "clicked", at = @At("RETURN"))
    private void ascendracore$endClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        CuriosQuickMoveFix.endClick();
    }
}
