/*
 * Carries per-bar mob kill and player death counts, lifetime totals and the grain queried.
 */
package com.valvoza.statgraphmod.stats;

public record CombatStatsSnapshot(
        int grainDays,
        long currentGameTime,
        long totalHostileMobKills,
        long totalPlayerDeaths,
        int bucketCount,
        long[] hostileMobKills,
        long[] playerDeaths) {
}
