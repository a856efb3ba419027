/*
 * Runs at the head of class_1734's method_7669. When field_7869 is above zero and field_7868 is a
 * class_3222, it passes the taken stack and the field_7870 grid to
 * StatGraphServerEvents.recordCraft. Running at the head means the grid and the counter are read
 * before any of the method's own code runs.
 */
package com.valvoza.statgraphmod.mixin;

import com.valvoza.statgraphmod.StatGraphServerEvents;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class ResultSlotCraftMixin {

    /**
     * Shadowed from class_1734 so the injection can read them, and each name must match a field of
     * that target.
     */
    @Shadow
    @Final
    private class_8566 field_7870;

    @Shadow
    @Final
    private class_1657 field_7868;

    @Shadow
    private int field_7869;

    @Inject(method = "method_7669", at = @At("HEAD"))
    private void statgraphmod$recordCraft(class_1799 crafted, CallbackInfo callbackInfo) {
        // Nothing was crafted in this take.
        if (field_7869 <= 0) {
            return;
        }

        if (field_7868 instanceof class_3222 serverPlayer) {
            StatGraphServerEvents.recordCraft(serverPlayer, crafted, field_7870);
        }
    }
}
