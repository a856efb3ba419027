/*
 * Static entry point that turns server events and queries into calls on the overworld's
 * StatGraphSavedData. Each record method maps the overworld's current game time to a raw bucket
 * index, one bucket per 1200 ticks, and hands it to the saved data, which also keeps the running
 * totals. Query methods check the grain first, then pass the raw game time so the saved data can
 * lay out BAR_COUNT bars ending at the current period. The total and bucketCount methods read
 * straight through to the saved data.
 */
package com.valvoza.statgraphmod.stats;

import net.minecraft.server.MinecraftServer;

public final class CombatStatsStore {
    public static final int BAR_COUNT = 20;
    public static final long TICKS_PER_REAL_MINUTE = 1200L;
    public static final long TICKS_PER_MC_DAY = 24000L;
    /**
     * Twenty raw buckets per day, since 24000 / 1200 = 20, so a one-day bar spans 20 buckets and a
     * seven-day bar spans 140.
     */
    public static final int RAW_BUCKETS_PER_MC_DAY = (int) (TICKS_PER_MC_DAY / TICKS_PER_REAL_MINUTE);

    private CombatStatsStore() {
    }

    public static void recordHostileMobKill(MinecraftServer server) {
        StatGraphSavedData.get(server).recordHostileMobKill(currentRawBucket(server));
    }

    public static void recordPlayerDeath(MinecraftServer server) {
        StatGraphSavedData.get(server).recordPlayerDeath(currentRawBucket(server));
    }

    public static void recordBlockBroken(MinecraftServer server) {
        StatGraphSavedData.get(server).recordBlockBroken(currentRawBucket(server));
    }

    public static void recordBlockPlaced(MinecraftServer server) {
        StatGraphSavedData.get(server).recordBlockPlaced(currentRawBucket(server));
    }

    /**
     * The counts pass through unchecked; the saved data ignores the call when both are zero or
     * negative.
     */
    public static void recordCraft(MinecraftServer server, long craftedItems, long consumedItems) {
        StatGraphSavedData.get(server).recordCraft(currentRawBucket(server), craftedItems, consumedItems);
    }

    public static CombatStatsSnapshot query(MinecraftServer server, int grainDays) {
        validateGrainDays(grainDays);
        return StatGraphSavedData.get(server).query(currentGameTime(server), grainDays);
    }

    public static BlockStatsSnapshot queryBlocks(MinecraftServer server, int grainDays) {
        validateGrainDays(grainDays);
        return StatGraphSavedData.get(server).queryBlocks(currentGameTime(server), grainDays);
    }

    public static CraftStatsSnapshot queryCrafts(MinecraftServer server, int grainDays) {
        validateGrainDays(grainDays);
        return StatGraphSavedData.get(server).queryCrafts(currentGameTime(server), grainDays);
    }

    public static long totalHostileMobKills(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalHostileMobKills();
    }

    public static long totalPlayerDeaths(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalPlayerDeaths();
    }

    public static long totalBlocksBroken(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalBlocksBroken();
    }

    public static long totalBlocksPlaced(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalBlocksPlaced();
    }

    public static long totalCraftedItems(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalCraftedItems();
    }

    public static long totalConsumedItems(MinecraftServer server) {
        return StatGraphSavedData.get(server).totalConsumedItems();
    }

    public static int bucketCount(MinecraftServer server) {
        return StatGraphSavedData.get(server).bucketCount();
    }

    /**
     * Only grains of 1, 3 or 7 days are accepted; anything else throws IllegalArgumentException
     * before the saved data is touched.
     */
    private static void validateGrainDays(int grainDays) {
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            throw new IllegalArgumentException("grainDays must be 1, 3, or 7: " + grainDays);
        }
    }

    /**
     * Integer division floors for non-negative times: game time 50,000 gives bucket 41, which
     * covers ticks 49,200 to 50,399.
     */
    private static long currentRawBucket(MinecraftServer server) {
        return currentGameTime(server) / TICKS_PER_REAL_MINUTE;
    }

    /**
     * Every record and query reads the overworld's clock, so events from any dimension land on one
     * shared timeline.
     */
    private static long currentGameTime(MinecraftServer server) {
        return server.overworld().getGameTime();
    }
}
