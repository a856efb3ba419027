/*
 * Checks three things: that stats kept in world saved data survive a save and reload, how saved
 * tags of each schema version load, and how kills fall into bars at the 1d, 3d and 7d grains. A
 * world save is a map from Identifier to tag; saveAll writes into it, and a server started on the
 * same map reads it back. The load helper puts a hand-built tag under the store's key and reads it
 * at day 2.
 */
package com.valvoza.statgraphmod.stats;

import static example.StatGraphExample.craft;
import static example.StatGraphExample.killZombie;
import static example.StatGraphExample.post;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvoza.statgraphmod.LoadedMod;
import example.StatGraphExample;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

class StatGraphSavedDataTest {
    /**
     * This is the key the store's tag is kept under in the world save map.
     */
    private static final Identifier DATA_ID = Identifier.fromNamespaceAndPath(".", "statgraphmod_combat_stats");

    @Test
    void countsPersistWithTheWorld() {
        Map<Identifier, Object> worldSave = new HashMap<>();
        StatGraphExample.Server server = LoadedMod.startServer(worldSave);
        ServerPlayer player = server.player();
        // This kill comes before setDay and the other events come on day 1, which is why the
        // reloaded store holds two buckets.
        killZombie(player, player);
        StatGraphExample.setDay(server, 1);
        post(new LivingDeathEvent(player));
        post(new BreakBlockEvent(player));
        post(new BlockEvent.EntityPlaceEvent(player));
        craft(player, new ItemStack("oak_planks", 8), new ItemStack("oak_log", 2));
        server.server().saveAll();

        StatGraphExample.Server loaded = LoadedMod.startServer(worldSave);
        StatGraphExample.setDay(loaded, 1);
        // Each report from the reloaded server must match the original, totals and bars alike.
        assertEquals(server.run("statgraph debug 3"), loaded.run("statgraph debug 3"));
        assertEquals(server.run("statgraph block"), loaded.run("statgraph block"));
        assertEquals(server.run("statgraph craft"), loaded.run("statgraph craft"));
        assertEquals(2, CombatStatsStore.bucketCount(loaded.server()));
    }

    @Test
    void loadingSavedData() {
        // Schema versions 1 to 3 all load. The total of 7 is read from its own field, not summed
        // from the bars, which hold only 2.
        for (int schemaVersion = 1; schemaVersion <= 3; schemaVersion++) {
            MinecraftServer server = load(savedTag(schemaVersion));
            assertEquals(7, CombatStatsStore.totalHostileMobKills(server));
            // The all-zero bucket 40 is dropped; the short deaths array reads as zero for bucket 20.
            assertEquals(2, CombatStatsStore.bucketCount(server));
            long[] kills = new long[CombatStatsStore.BAR_COUNT];
            kills[18] = 2;
            // At day 2 with 1d bars, bar 19 is day 2, bar 18 is day 1 with the 2 kills of bucket
            // 20, and bar 17 is day 0 with the 1 death of bucket 0.
            assertArrayEquals(kills, CombatStatsStore.query(server, 1).hostileMobKills());
            long[] deaths = new long[CombatStatsStore.BAR_COUNT];
            deaths[17] = 1;
            assertArrayEquals(deaths, CombatStatsStore.query(server, 1).playerDeaths());
        }

        // Versions 0 and 4 fall outside the range that loads, so these tags give an empty store
        // with no total and no buckets.
        CompoundTag unversioned = savedTag(1);
        unversioned.putInt("schemaVersion", 0);
        for (CompoundTag tag : new CompoundTag[] {savedTag(4), unversioned}) {
            MinecraftServer server = load(tag);
            assertEquals(0, CombatStatsStore.totalHostileMobKills(server));
            assertEquals(0, CombatStatsStore.bucketCount(server));
        }
    }

    @Test
    void barLayout() {
        StatGraphExample.Server server = LoadedMod.startServer();
        // Kills at the first tick of day 0, the last tick of day 2, the first tick of day 3, and day 5.
        for (long gameTime : new long[] {0L, 71_999L, 72_000L, 5 * CombatStatsStore.TICKS_PER_MC_DAY + 100L}) {
            // Ticks 71999 and 72000 lie on either side of the boundary between days 2 and 3, at
            // 24000 ticks a day.
            server.server().overworld().setGameTime(gameTime);
            killZombie(server.player(), server.player());
        }

        // With 1d bars at day 5, day 0 is bar 14, day 2 is bar 16, day 3 is bar 17 and day 5 is
        // bar 19.
        long[] oneDay = new long[CombatStatsStore.BAR_COUNT];
        oneDay[14] = 1;
        oneDay[16] = 1;
        oneDay[17] = 1;
        oneDay[19] = 1;
        assertArrayEquals(oneDay, CombatStatsStore.query(server.server(), 1).hostileMobKills());
        // 3d buckets start on multiples of three days, so the two boundary ticks split: days 0 to
        // 2 hold the first two kills and days 3 to 5 the last two.
        long[] threeDays = new long[CombatStatsStore.BAR_COUNT];
        threeDays[18] = 2;
        threeDays[19] = 2;
        assertArrayEquals(threeDays, CombatStatsStore.query(server.server(), 3).hostileMobKills());
        // One 7d bucket for days 0 to 6 holds all four kills.
        long[] sevenDays = new long[CombatStatsStore.BAR_COUNT];
        sevenDays[19] = 4;
        assertArrayEquals(sevenDays, CombatStatsStore.query(server.server(), 7).hostileMobKills());
    }

    /**
     * Buckets 0, 20 and 40 (days 0, 1 and 2) at game time in day 2; deaths has one entry only.
     */
    private static CompoundTag savedTag(int schemaVersion) {
        CompoundTag tag = new CompoundTag();
        // The version is a parameter so that the same content can be tried under each schema.
        tag.putInt("schemaVersion", schemaVersion);
        tag.putLong("totalHostileMobKills", 7L);
        tag.putLongArray("bucketIds", new long[] {0L, 20L, 40L});
        tag.putLongArray("hostileMobKills", new long[] {0L, 2L, 0L});
        tag.putLongArray("playerDeaths", new long[] {1L});
        return tag;
    }

    private static MinecraftServer load(CompoundTag tag) {
        // A new map on each call means each load sees only this tag.
        Map<Identifier, Object> worldSave = new HashMap<>();
        worldSave.put(DATA_ID, tag);
        StatGraphExample.Server server = LoadedMod.startServer(worldSave);
        StatGraphExample.setDay(server, 2);
        return server.server();
    }
}
