/*
 * Checks that loading the mod, which LoadedMod does once, registers the K key mapping, the stats
 * request and reply payloads, and the statgraph command on a started server. Each client cache is
 * cleared first, so a non-null snapshot afterwards can only come from the reply to that request.
 */
package com.valvoza.statgraphmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvoza.statgraphmod.client.StatGraphClientNetwork;
import com.valvoza.statgraphmod.client.StatGraphKeyMappings;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsClientCache;
import com.valvoza.statgraphmod.stats.CraftStatsClientCache;
import example.StatGraphExample;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StatGraphModTest {
    @Test
    void loadingRegistersPayloadsCommandAndKey() {
        StatGraphExample.Server server = LoadedMod.startServer();

        assertTrue(Minecraft.getInstance().keyMappings.contains(StatGraphKeyMappings.OPEN_STATS));
        KeyMapping.click(GLFW.GLFW_KEY_K);
        // The click stays queued on the mapping until it is consumed, which is how a tick handler
        // can detect it.
        assertTrue(StatGraphKeyMappings.OPEN_STATS.consumeClick());

        CombatStatsClientCache.clear();
        BlockStatsClientCache.clear();
        CraftStatsClientCache.clear();
        StatGraphClientNetwork.requestCombatStats(1);
        StatGraphClientNetwork.requestBlockStats(1);
        StatGraphClientNetwork.requestCraftStats(1);
        assertNotNull(CombatStatsClientCache.latest());
        assertNotNull(BlockStatsClientCache.latest());
        assertNotNull(CraftStatsClientCache.latest());

        // The debug report has three lines: the header, then the kills array and the deaths array.
        assertEquals(3, server.run("statgraph debug").size());
    }
}
