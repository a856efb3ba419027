/*
 * Holds the latest craft-stats snapshot in a volatile static field; latest() returns null before
 * any set or after clear.
 */
package com.valvoza.statgraphmod.stats;

public final class CraftStatsClientCache {
    private static volatile CraftStatsSnapshot latest;

    private CraftStatsClientCache() {
    }

    public static CraftStatsSnapshot latest() {
        return latest;
    }

    public static void setLatest(CraftStatsSnapshot snapshot) {
        latest = snapshot;
    }

    public static void clear() {
        latest = null;
    }
}
