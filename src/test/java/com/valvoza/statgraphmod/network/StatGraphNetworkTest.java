/*
 * Checks the request and reply path between StatGraphClientNetwork and the server, and the size
 * checks in the stats reply codecs. A request is answered through the host within the same call,
 * so the client cache holds the reply as soon as the request returns. The test compares that reply
 * with a direct CombatStatsStore.query at the same grain.
 */
package com.valvoza.statgraphmod.network;

import static example.StatGraphExample.killZombie;
import static example.StatGraphExample.post;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valvoza.statgraphmod.LoadedMod;
import com.valvoza.statgraphmod.client.StatGraphClientNetwork;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsStore;
import example.StatGraphExample;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class StatGraphNetworkTest {
    @Test
    void clientRequestIsAnsweredWithSnapshot() {
        StatGraphExample.Server server = LoadedMod.startServer();
        StatGraphExample.setDay(server, 4);
        killZombie(server.player(), server.player());
        // The kill and the player's own death both happen on day 4, so they share one 3d bucket.
        post(new LivingDeathEvent(server.player()));

        StatGraphClientNetwork.requestCombatStats(3);
        CombatStatsSnapshot expected = CombatStatsStore.query(server.server(), 3);
        CombatStatsSnapshot received = CombatStatsClientCache.latest();
        assertEquals(3, received.grainDays());
        assertEquals(expected.currentGameTime(), received.currentGameTime());
        assertEquals(1, received.totalHostileMobKills());
        assertEquals(1, received.totalPlayerDeaths());
        assertEquals(1, received.bucketCount());
        assertArrayEquals(expected.hostileMobKills(), received.hostileMobKills());
        assertArrayEquals(expected.playerDeaths(), received.playerDeaths());

        // 5 is not 1, 3 or 7, and the block reply comes back at the 1d grain.
        StatGraphClientNetwork.requestBlockStats(5);
        assertEquals(1, BlockStatsClientCache.latest().grainDays());
    }

    @Test
    void replyWithBadArrayLengthFailsToDecode() {
        RegistryFriendlyByteBuf fits = new RegistryFriendlyByteBuf();
        // A 64-entry array decodes, while a 65-entry array in a block reply makes decoding throw.
        S2CCombatStatsPacket.STREAM_CODEC.encode(fits, new S2CCombatStatsPacket(1, 0L, 0L, 0L, 0, new long[64], new long[0]));
        assertEquals(64, S2CCombatStatsPacket.STREAM_CODEC.decode(fits).hostileMobKills().length);

        RegistryFriendlyByteBuf tooLong = new RegistryFriendlyByteBuf();
        S2CBlockStatsPacket.STREAM_CODEC.encode(tooLong, new S2CBlockStatsPacket(1, 0L, 0L, 0L, 0, new long[65], new long[0]));
        assertThrows(IllegalArgumentException.class, () -> S2CBlockStatsPacket.STREAM_CODEC.decode(tooLong));

        RegistryFriendlyByteBuf negative = new RegistryFriendlyByteBuf();
        // Writes the reply's fields by hand in the record's order (grain, game time, two totals
        // and bucket count), then -1 where an array length is read.
        negative.writeVarInt(1);
        negative.writeLong(0L);
        negative.writeLong(0L);
        negative.writeLong(0L);
        negative.writeVarInt(0);
        negative.writeVarInt(-1);
        assertThrows(IllegalArgumentException.class, () -> S2CCraftStatsPacket.STREAM_CODEC.decode(negative));
    }
}
