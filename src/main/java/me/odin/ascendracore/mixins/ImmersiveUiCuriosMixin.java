/*
 * Checks the client's current screen on each call of the target static method and cancels the
 * method when that screen's class name starts with the Curios package prefix.
 */
package me.odin.ascendracore.mixins;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips ImmersiveUI's floating render-size handling while a Curios screen is open.
 */
@Pseudo
@Mixin(targets = "it.hurts.octostudios.immersiveui.util.CommonCode", remap = false)
public abstract class ImmersiveUiCuriosMixin {
    /**
     * Zero require and expect, together with Pseudo, let loading continue without error when
     * ImmersiveUI or this method is absent.
     */
    @Inject(
        method = "floatingRenderSize",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0,
        expect = 0
    )
    private static void ascendracore$skipInCuriosScreens(CallbackInfo ci) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // A null screen leaves the method running.
        if (screen != null && screen.getClass().getName().startsWith("top.theillusivec4.curios.")) {
            ci.cancel();
        }
    }
}
