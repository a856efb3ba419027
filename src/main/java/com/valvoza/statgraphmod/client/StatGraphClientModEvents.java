/*
 * Client-only game-bus subscriber that registers the open-stats key and checks it after every
 * client tick, opening a StatGraphScreen for it. The key must be registered through
 * registerKeyMappings for consumeClick to report presses.
 */
package com.valvoza.statgraphmod.client;

import com.valvoza.statgraphmod.StatGraphMod;
import com.valvoza.statgraphmod.client.screen.StatGraphScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = StatGraphMod.MOD_ID, value = Dist.CLIENT)
public final class StatGraphClientModEvents {
    private StatGraphClientModEvents() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(StatGraphKeyMappings.OPEN_STATS);
    }

    /**
     * Each click of the key since the last tick opens the stats screen.
     */
    @SubscribeEvent
    public static void openStatsScreen(ClientTickEvent.Post event) {
        // A while loop, rather than an if, drains every queued click, so none carry over to later
        // ticks.
        while (StatGraphKeyMappings.OPEN_STATS.consumeClick()) {
            Minecraft.getInstance().setScreen(new StatGraphScreen());
        }
    }
}
