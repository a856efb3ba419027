/*
 * Central wiring for the mod's stat-graph traffic. register declares three request/reply pairs on
 * one versioned registrar: combat, block and craft requests go client to server, and their
 * snapshot replies go server to client. The request handlers close the loop by calling the
 * matching send method, which wraps the snapshot in its reply payload and delivers it only to the
 * requesting player. register has to run during the payload registration event before any of these
 * payloads is sent.
 */
package com.valvoza.statgraphmod.network;

import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class StatGraphNetwork {
    /**
     * Version handed to the registrar for every payload here; raise it whenever any encode or
     * decode layout changes, so both ends agree on the byte format.
     */
    private static final String PROTOCOL_VERSION = "2";

    private StatGraphNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToServer(
                C2SRequestCombatStatsPacket.TYPE,
                C2SRequestCombatStatsPacket.STREAM_CODEC,
                (payload, context) -> C2SRequestCombatStatsPacket.handle(payload, context)
        );
        registrar.playToClient(
                S2CCombatStatsPacket.TYPE,
                S2CCombatStatsPacket.STREAM_CODEC,
                (payload, context) -> S2CCombatStatsPacket.handle(payload, context)
        );
        registrar.playToServer(
                C2SRequestBlockStatsPacket.TYPE,
                C2SRequestBlockStatsPacket.STREAM_CODEC,
                (payload, context) -> C2SRequestBlockStatsPacket.handle(payload, context)
        );
        registrar.playToClient(
                S2CBlockStatsPacket.TYPE,
                S2CBlockStatsPacket.STREAM_CODEC,
                (payload, context) -> S2CBlockStatsPacket.handle(payload, context)
        );
        registrar.playToServer(
                C2SRequestCraftStatsPacket.TYPE,
                C2SRequestCraftStatsPacket.STREAM_CODEC,
                (payload, context) -> C2SRequestCraftStatsPacket.handle(payload, context)
        );
        registrar.playToClient(
                S2CCraftStatsPacket.TYPE,
                S2CCraftStatsPacket.STREAM_CODEC,
                (payload, context) -> S2CCraftStatsPacket.handle(payload, context)
        );
    }

    public static void sendCombatStats(ServerPlayer player, CombatStatsSnapshot snapshot) {
        // The reply constructor clones the snapshot's arrays, so the caller may keep reusing its
        // snapshot after this returns.
        PacketDistributor.sendToPlayer(player, new S2CCombatStatsPacket(snapshot));
    }

    public static void sendBlockStats(ServerPlayer player, BlockStatsSnapshot snapshot) {
        PacketDistributor.sendToPlayer(player, new S2CBlockStatsPacket(snapshot));
    }

    public static void sendCraftStats(ServerPlayer player, CraftStatsSnapshot snapshot) {
        PacketDistributor.sendToPlayer(player, new S2CCraftStatsPacket(snapshot));
    }
}
