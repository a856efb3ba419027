/*
 * Injects at the return of class_1747's method_7712 and counts a block placement only when the
 * returned class_1269 passes method_23665, the world's method_8608 is false and the acting entity
 * is a class_3222. The count is then passed on through StatGraphServerEvents.recordBlockPlaced.
 */
package com.valvoza.statgraphmod.mixin;

import com.valvoza.statgraphmod.StatGraphServerEvents;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public abstract class BlockItemPlaceMixin {

    @Inject(method = "method_7712", at = @At("RETURN"))
    private void statgraphmod$recordBlockPlace(class_1750 context, CallbackInfoReturnable<class_1269> callbackInfo) {
        if (!callbackInfo.getReturnValue().method_23665()) {
            return;
        }

        if (context.method_8045().method_8608()) {
            return;
        }

        if (context.method_8036() instanceof class_3222 player) {
            StatGraphServerEvents.recordBlockPlaced(player);
        }
    }
}
