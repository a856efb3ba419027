/*
 * Server-to-client reply carrying block statistics for one grain: the game time it was taken at,
 * the two running totals, a bucket count and per-bucket arrays of broken and placed counts. The
 * snapshot constructor and toSnapshot each clone both arrays, so the server's snapshot, the packet
 * and the client's snapshot never share array storage. STREAM_CODEC routes through encode and
 * decode, which must keep the same field order. handle passes the decoded packet straight to
 * ClientBlockStatsHandler.
 */
package com.valvoza.statgraphmod.network;

import com.valvoza.statgraphmod.client.ClientBlockStatsHandler;
import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2CBlockStatsPacket(
        int grainDays,
        long currentGameTime,
        long totalBlocksBroken,
        long totalBlocksPlaced,
        int bucketCount,
        long[] blocksBroken,
        long[] blocksPlaced
) implements CustomPacketPayload {
    /**
     * Upper bound that readLongArray enforces on each incoming array; writeLongArray does not
     * check it, so a snapshot with more than 64 buckets encodes but fails to decode on the
     * receiving side.
     */
    private static final int MAX_ARRAY_LENGTH = 64;

    public static final Type<S2CBlockStatsPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("statgraphmod", "block_stats"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CBlockStatsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> encode(buffer, packet),
                    buffer -> decode(buffer)
            );

    public S2CBlockStatsPacket(BlockStatsSnapshot snapshot) {
        this(
                snapshot.grainDays(),
                snapshot.currentGameTime(),
                snapshot.totalBlocksBroken(),
                snapshot.totalBlocksPlaced(),
                snapshot.bucketCount(),
                snapshot.blocksBroken().clone(),
                snapshot.blocksPlaced().clone()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public BlockStatsSnapshot toSnapshot() {
        return new BlockStatsSnapshot(
                this.grainDays,
                this.currentGameTime,
                this.totalBlocksBroken,
                this.totalBlocksPlaced,
                this.bucketCount,
                this.blocksBroken.clone(),
                this.blocksPlaced.clone()
        );
    }

    /**
     * Wire layout is a VarInt grain, three 8-byte longs, a VarInt bucketCount, then each array as
     * a VarInt length followed by its longs; with 24 buckets each array takes 1 + 24 × 8 = 193
     * bytes.
     */
    public static void encode(RegistryFriendlyByteBuf buffer, S2CBlockStatsPacket packet) {
        buffer.writeVarInt(packet.grainDays);
        buffer.writeLong(packet.currentGameTime);
        buffer.writeLong(packet.totalBlocksBroken);
        buffer.writeLong(packet.totalBlocksPlaced);
        buffer.writeVarInt(packet.bucketCount);
        writeLongArray(buffer, packet.blocksBroken);
        writeLongArray(buffer, packet.blocksPlaced);
    }

    public static S2CBlockStatsPacket decode(RegistryFriendlyByteBuf buffer) {
        int grainDays = buffer.readVarInt();
        long currentGameTime = buffer.readLong();
        long totalBlocksBroken = buffer.readLong();
        long totalBlocksPlaced = buffer.readLong();
        int bucketCount = buffer.readVarInt();
        long[] blocksBroken = readLongArray(buffer);
        long[] blocksPlaced = readLongArray(buffer);
        return new S2CBlockStatsPacket(
                grainDays,
                currentGameTime,
                totalBlocksBroken,
                totalBlocksPlaced,
                bucketCount,
                blocksBroken,
                blocksPlaced
        );
    }

    public static void handle(S2CBlockStatsPacket packet, IPayloadContext context) {
        ClientBlockStatsHandler.handle(packet);
    }

    private static void writeLongArray(RegistryFriendlyByteBuf buffer, long[] values) {
        buffer.writeVarInt(values.length);
        for (long value : values) {
            buffer.writeLong(value);
        }
    }

    private static long[] readLongArray(RegistryFriendlyByteBuf buffer) {
        // The length is checked before allocating, so a malformed prefix cannot trigger a huge
        // array; 65 or any negative value throws and fails the decode of the whole packet.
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
