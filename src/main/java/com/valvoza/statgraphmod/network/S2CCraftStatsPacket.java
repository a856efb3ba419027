/*
 * Server-to-client reply with crafted and consumed item statistics for one grain. It holds the
 * game time the data was taken at, two totals, a bucket count and one array per series. Building
 * it from a CraftStatsSnapshot and converting it back both clone the arrays, keeping each holder's
 * storage separate. STREAM_CODEC uses the static encode and decode, whose orders must match, and
 * handle hands the packet to ClientCraftStatsHandler.
 */
package com.valvoza.statgraphmod.network;

import com.valvoza.statgraphmod.client.ClientCraftStatsHandler;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record S2CCraftStatsPacket(
        int grainDays,
        long currentGameTime,
        long totalCraftedItems,
        long totalConsumedItems,
        int bucketCount,
        long[] craftedItems,
        long[] consumedItems
) implements CustomPacketPayload {
    /**
     * Limit applied to each array's length on decode only; keep bucket counts at or below it or
     * the client cannot read the packet.
     */
    private static final int MAX_ARRAY_LENGTH = 64;

    public static final Type<S2CCraftStatsPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("statgraphmod", "craft_stats"));

    public static final StreamCodec<RegistryFriendlyByteBuf, S2CCraftStatsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> encode(buffer, packet),
                    buffer -> decode(buffer)
            );

    public S2CCraftStatsPacket(CraftStatsSnapshot snapshot) {
        this(
                snapshot.grainDays(),
                snapshot.currentGameTime(),
                snapshot.totalCraftedItems(),
                snapshot.totalConsumedItems(),
                snapshot.bucketCount(),
                snapshot.craftedItems().clone(),
                snapshot.consumedItems().clone()
        );
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public CraftStatsSnapshot toSnapshot() {
        return new CraftStatsSnapshot(
                this.grainDays,
                this.currentGameTime,
                this.totalCraftedItems,
                this.totalConsumedItems,
                this.bucketCount,
                this.craftedItems.clone(),
                this.consumedItems.clone()
        );
    }

    /**
     * Layout is grain and bucketCount as VarInts around three fixed 8-byte longs, then each array
     * as a VarInt count plus 8 bytes per entry; an empty array costs just its one-byte length.
     */
    public static void encode(RegistryFriendlyByteBuf buffer, S2CCraftStatsPacket packet) {
        buffer.writeVarInt(packet.grainDays);
        buffer.writeLong(packet.currentGameTime);
        buffer.writeLong(packet.totalCraftedItems);
        buffer.writeLong(packet.totalConsumedItems);
        buffer.writeVarInt(packet.bucketCount);
        writeLongArray(buffer, packet.craftedItems);
        writeLongArray(buffer, packet.consumedItems);
    }

    /**
     * Any change in encode's order must be mirrored here, because the two totals are
     * indistinguishable longs on the wire.
     */
    public static S2CCraftStatsPacket decode(RegistryFriendlyByteBuf buffer) {
        int grainDays = buffer.readVarInt();
        long currentGameTime = buffer.readLong();
        long totalCraftedItems = buffer.readLong();
        long totalConsumedItems = buffer.readLong();
        int bucketCount = buffer.readVarInt();
        long[] craftedItems = readLongArray(buffer);
        long[] consumedItems = readLongArray(buffer);
        return new S2CCraftStatsPacket(
                grainDays,
                currentGameTime,
                totalCraftedItems,
                totalConsumedItems,
                bucketCount,
                craftedItems,
                consumedItems
        );
    }

    public static void handle(S2CCraftStatsPacket packet, IPayloadContext context) {
        ClientCraftStatsHandler.handle(packet);
    }

    private static void writeLongArray(RegistryFriendlyByteBuf buffer, long[] values) {
        buffer.writeVarInt(values.length);
        for (long value : values) {
            buffer.writeLong(value);
        }
    }

    private static long[] readLongArray(RegistryFriendlyByteBuf buffer) {
        // Validating the length first bounds the allocation from a value read off the network;
        // anything below 0 or above 64 throws and the whole packet fails to decode.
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
