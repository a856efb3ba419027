/*
 * Server-to-client reply holding hostile mob kill and player death statistics for one grain. It
 * carries the sampling game time, both totals, a bucket count and one array per series. Arrays are
 * cloned both when built from a CombatStatsSnapshot and when turned back into one, so neither
 * side's snapshot aliases the packet. encode and decode, behind STREAM_CODEC, must stay in the
 * same order, and handle forwards the result to ClientCombatStatsHandler.
 */
package com.valvoza.statgraphmod.network;

import com.valvoza.statgraphmod.client.ClientCombatStatsHandler;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2CCombatStatsPacket(
        int grainDays,
        long currentGameTime,
        long totalHostileMobKills,
        long totalPlayerDeaths,
        int bucketCount,
        long[] hostileMobKills,
        long[] playerDeaths
) implements CustomPacketPayload {
    /**
     * Per-array cap checked only when reading; a sender with more buckets than this produces a
     * packet the receiver rejects.
     */
    private static final int MAX_ARRAY_LENGTH = 64;

    public static final Type<S2CCombatStatsPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("statgraphmod", "combat_stats"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CCombatStatsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> encode(buffer, packet),
                    buffer -> decode(buffer)
            );

    public S2CCombatStatsPacket(CombatStatsSnapshot snapshot) {
        this(
                snapshot.grainDays(),
                snapshot.currentGameTime(),
                snapshot.totalHostileMobKills(),
                snapshot.totalPlayerDeaths(),
                snapshot.bucketCount(),
                snapshot.hostileMobKills().clone(),
                snapshot.playerDeaths().clone()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public CombatStatsSnapshot toSnapshot() {
        return new CombatStatsSnapshot(
                this.grainDays,
                this.currentGameTime,
                this.totalHostileMobKills,
                this.totalPlayerDeaths,
                this.bucketCount,
                this.hostileMobKills.clone(),
                this.playerDeaths.clone()
        );
    }

    /**
     * Field order here defines the byte stream: VarInt, long, long, long, VarInt, then two
     * length-prefixed long arrays; 7 buckets per series adds 2 × (1 + 7 × 8) = 114 bytes.
     */
    public static void encode(RegistryFriendlyByteBuf buffer, S2CCombatStatsPacket packet) {
        buffer.writeVarInt(packet.grainDays);
        buffer.writeLong(packet.currentGameTime);
        buffer.writeLong(packet.totalHostileMobKills);
        buffer.writeLong(packet.totalPlayerDeaths);
        buffer.writeVarInt(packet.bucketCount);
        writeLongArray(buffer, packet.hostileMobKills);
        writeLongArray(buffer, packet.playerDeaths);
    }

    /**
     * Reads fields in exactly the order encode wrote them; swapping any two would silently
     * misassign values, since both totals are plain longs.
     */
    public static S2CCombatStatsPacket decode(RegistryFriendlyByteBuf buffer) {
        int grainDays = buffer.readVarInt();
        long currentGameTime = buffer.readLong();
        long totalHostileMobKills = buffer.readLong();
        long totalPlayerDeaths = buffer.readLong();
        int bucketCount = buffer.readVarInt();
        long[] hostileMobKills = readLongArray(buffer);
        long[] playerDeaths = readLongArray(buffer);
        return new S2CCombatStatsPacket(
                grainDays,
                currentGameTime,
                totalHostileMobKills,
                totalPlayerDeaths,
                bucketCount,
                hostileMobKills,
                playerDeaths
        );
    }

    public static void handle(S2CCombatStatsPacket packet, IPayloadContext context) {
        ClientCombatStatsHandler.handle(packet);
    }

    private static void writeLongArray(RegistryFriendlyByteBuf buffer, long[] values) {
        buffer.writeVarInt(values.length);
        for (long value : values) {
            buffer.writeLong(value);
        }
    }

    private static long[] readLongArray(RegistryFriendlyByteBuf buffer) {
        // Rejecting lengths outside 0 to 64 before new long[length] bounds memory use per array;
        // an out-of-range value throws IllegalArgumentException and aborts the decode.
        int length = buffer.readVarInt();
        if (length < 0 || length > MAX_ARRAY_LENGTH) {
            throw new IllegalArgumentException("Invalid stat array length: " + length);
        }

        long[] values = new long[length];
        for (int i = 0; i < length; i++) {
            values[i] = buffer.readLong();
        }
        return values;
    }
}
