/*
 * Mod entry point: registers network setup on the mod event bus and the game-event listeners and
 * commands on the NeoForge bus.
 */
package com.valvoza.statgraphmod;

import com.valvoza.statgraphmod.network.StatGraphNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(StatGraphMod.MOD_ID)
public final class StatGraphMod {
    public static final String MOD_ID = "statgraphmod";

    public StatGraphMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(StatGraphNetwork::register);
        StatGraphForgeEvents.register();
    }
}
