/*
 * Client-side senders that wrap a grain in days in a request packet for combat, block or craft
 * stats and send it to the server. The grain is passed through unchecked here.
 */
package com.valvoza.statgraphmod.client;

import com.valvoza.statgraphmod.network.C2SRequestBlockStatsPacket;
import com.valvoza.statgraphmod.network.C2SRequestCombatStatsPacket;
import com.valvoza.statgraphmod.network.C2SRequestCraftStatsPacket;

import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class StatGraphClientNetwork {
    private StatGraphClientNetwork() {
    }

    public static void requestCombatStats(int grainDays) {
        ClientPacketDistributor.sendToServer(new C2SRequestCombatStatsPacket(grainDays));
    }

    public static void requestBlockStats(int grainDays) {
        ClientPacketDistributor.sendToServer(new C2SRequestBlockStatsPacket(grainDays));
    }

    public static void requestCraftStats(int grainDays) {
        ClientPacketDistributor.sendToServer(new C2SRequestCraftStatsPacket(grainDays));
    }
}
