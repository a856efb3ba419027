/*
 * Turns a craft-stats packet from the server into a snapshot and passes it to
 * CraftStatsClientCache.setLatest.
 */
package com.valvoza.statgraphmod.client;

import com.valvoza.statgraphmod.network.S2CCraftStatsPacket;
import com.valvoza.statgraphmod.stats.CraftStatsClientCache;

public final class ClientCraftStatsHandler {
    private ClientCraftStatsHandler() {
    }

    public static void handle(S2CCraftStatsPacket packet) {
        CraftStatsClientCache.setLatest(packet.toSnapshot());
    }
}
