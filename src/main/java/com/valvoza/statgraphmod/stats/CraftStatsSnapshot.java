/*
 * Carries per-bar crafted and consumed item counts, lifetime totals and the grain queried.
 */
package com.valvoza.statgraphmod.stats;

public record CraftStatsSnapshot(
        int grainDays,
        long currentGameTime,
        long totalCraftedItems,
        long totalConsumedItems,
        int bucketCount,
        long[] craftedItems,
        long[] consumedItems) {
}
