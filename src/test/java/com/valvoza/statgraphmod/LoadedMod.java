package com.valvoza.statgraphmod;

import example.StatGraphExample;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Loads the mod once for the whole test run, as NeoForge does: NeoForge.EVENT_BUS lives as long as
 * the run, so the mod's listeners must not be registered twice.
 */
public final class LoadedMod {
    static {
        StatGraphExample.startMod();
    }

    private LoadedMod() {
    }

    public static StatGraphExample.Server startServer() {
        return startServer(new HashMap<>());
    }

    public static StatGraphExample.Server startServer(Map<Identifier, Object> worldSave) {
        return StatGraphExample.startServer(worldSave);
    }
}
