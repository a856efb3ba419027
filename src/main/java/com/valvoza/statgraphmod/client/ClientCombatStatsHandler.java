/*
 * Turns a combat-stats packet from the server into a snapshot and passes it to
 * CombatStatsClientCache.setLatest for client-side use.
 */
package com.valvoza.statgraphmod.client;

import com.valvoza.statgraphmod.network.S2CCombatStatsPacket;
import com.valvoza.statgraphmod.stats.CombatStatsClientCache;

public final class ClientCombatStatsHandler {
    private ClientCombatStatsHandler() {
    }

    public static void handle(S2CCombatStatsPacket packet) {
        CombatStatsClientCache.setLatest(packet.toSnapshot());
    }
}
