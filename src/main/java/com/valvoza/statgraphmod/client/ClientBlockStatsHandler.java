/*
 * Turns a block-stats packet from the server into a snapshot and passes it to
 * BlockStatsClientCache.setLatest.
 */
package com.valvoza.statgraphmod.client;

import com.valvoza.statgraphmod.network.S2CBlockStatsPacket;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;

public final class ClientBlockStatsHandler {
    private ClientBlockStatsHandler() {
    }

    public static void handle(S2CBlockStatsPacket packet) {
        BlockStatsClientCache.setLatest(packet.toSnapshot());
    }
}
