/*
 * Client-to-server request asking for block statistics at a chosen day grain. The grain travels as
 * a single VarInt through the static encode and decode that STREAM_CODEC wraps. On the server,
 * handle checks that the sender is a ServerPlayer with a reachable server and clamps the grain. It
 * then asks CombatStatsStore.queryBlocks for a BlockStatsSnapshot and replies to that same player
 * through StatGraphNetwork.sendBlockStats.
 */
package com.valvoza.statgraphmod.network;

import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsStore;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record C2SRequestBlockStatsPacket(int grainDays) implements CustomPacketPayload {
    /**
     * Identifier under which StatGraphNetwork registers this payload; it must not collide with any
     * other payload's id.
     */
    public static final Type<C2SRequestBlockStatsPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("statgraphmod", "request_block_stats"));

    public static final StreamCodec<RegistryFriendlyByteBuf, C2SRequestBlockStatsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> encode(buffer, packet),
                    buffer -> decode(buffer)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(RegistryFriendlyByteBuf buffer, C2SRequestBlockStatsPacket packet) {
        buffer.writeVarInt(packet.grainDays);
    }

    /**
     * Reads exactly the one VarInt that encode writes, so any added field must be written and read
     * in the same order.
     */
    public static C2SRequestBlockStatsPacket decode(RegistryFriendlyByteBuf buffer) {
        return new C2SRequestBlockStatsPacket(buffer.readVarInt());
    }

    public static void handle(C2SRequestBlockStatsPacket packet, IPayloadContext context) {
        // A context with no player, or with a non-server player, is dropped without any reply.
        if (!(context.player() instanceof ServerPlayer sender)) {
            return;
        }

        MinecraftServer server = sender.level().getServer();
        if (server == null) {
            return;
        }

        int grainDays = sanitizeGrainDays(packet.grainDays);
        BlockStatsSnapshot snapshot = CombatStatsStore.queryBlocks(server, grainDays);
        StatGraphNetwork.sendBlockStats(sender, snapshot);
    }

    // Only 1, 3 and 7 day grains are accepted; anything else falls back to 1.
    private static int sanitizeGrainDays(int grainDays) {
        return switch (grainDays) {
            case 1, 3, 7 -> grainDays;
            default -> 1;
        };
    }
}
