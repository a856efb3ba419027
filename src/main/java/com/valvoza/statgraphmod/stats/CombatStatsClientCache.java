/*
 * Holds the latest combat-stats snapshot in a volatile static field; latest() returns null before
 * any set or after clear.
 */
package com.valvoza.statgraphmod.stats;

public final class CombatStatsClientCache {
    private static volatile CombatStatsSnapshot latest;

    private CombatStatsClientCache() {
    }

    public static CombatStatsSnapshot latest() {
        return latest;
    }

    public static void setLatest(CombatStatsSnapshot snapshot) {
        latest = snapshot;
    }

    public static void clear() {
        latest = null;
    }
}
