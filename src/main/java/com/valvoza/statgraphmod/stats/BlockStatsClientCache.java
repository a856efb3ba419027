/*
 * Holds the latest block-stats snapshot in a volatile static field; latest() returns null before
 * any set or after clear.
 */
package com.valvoza.statgraphmod.stats;

public final class BlockStatsClientCache {
    private static volatile BlockStatsSnapshot latest;

    private BlockStatsClientCache() {
    }

    public static BlockStatsSnapshot latest() {
        return latest;
    }

    public static void setLatest(BlockStatsSnapshot snapshot) {
        latest = snapshot;
    }

    public static void clear() {
        latest = null;
    }
}
