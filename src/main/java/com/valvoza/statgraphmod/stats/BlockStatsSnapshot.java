/*
 * Carries per-bar broken and placed block counts, lifetime totals and the grain queried.
 */
package com.valvoza.statgraphmod.stats;

public record BlockStatsSnapshot(
        int grainDays,
        long currentGameTime,
        long totalBlocksBroken,
        long totalBlocksPlaced,
        int bucketCount,
        long[] blocksBroken,
        long[] blocksPlaced) {
}
