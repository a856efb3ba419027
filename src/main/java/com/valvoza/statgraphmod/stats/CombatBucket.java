/*
 * Mutable counters for one raw time bucket, holding six tallies: hostile mob kills, player deaths,
 * blocks broken, blocks placed, crafted items and consumed items. The shorter constructors
 * delegate to the six-argument one with zeros, and loading uses that one to rebuild a bucket from
 * saved arrays. The increment methods are package-private, so only code in this package, such as
 * the saved data's record methods, changes counts after construction.
 */
package com.valvoza.statgraphmod.stats;

public final class CombatBucket {
    private long hostileMobKills;
    private long playerDeaths;
    private long blocksBroken;
    private long blocksPlaced;
    private long craftedItems;
    private long consumedItems;

    public CombatBucket() {
        this(0, 0, 0, 0, 0, 0);
    }

    public CombatBucket(long hostileMobKills, long playerDeaths) {
        this(hostileMobKills, playerDeaths, 0, 0, 0, 0);
    }

    public CombatBucket(long hostileMobKills, long playerDeaths, long blocksBroken, long blocksPlaced) {
        this(hostileMobKills, playerDeaths, blocksBroken, blocksPlaced, 0, 0);
    }

    public CombatBucket(long hostileMobKills, long playerDeaths, long blocksBroken, long blocksPlaced,
            long craftedItems, long consumedItems) {
        this.hostileMobKills = hostileMobKills;
        this.playerDeaths = playerDeaths;
        this.blocksBroken = blocksBroken;
        this.blocksPlaced = blocksPlaced;
        this.craftedItems = craftedItems;
        this.consumedItems = consumedItems;
    }

    void addHostileMobKill() {
        this.hostileMobKills++;
    }

    void addPlayerDeath() {
        this.playerDeaths++;
    }

    void addBlockBroken() {
        this.blocksBroken++;
    }

    void addBlockPlaced() {
        this.blocksPlaced++;
    }

    /**
     * Adds both amounts as given, without checking their sign; the saved data skips the call when
     * neither is positive.
     */
    void addCraft(long craftedItems, long consumedItems) {
        this.craftedItems += craftedItems;
        this.consumedItems += consumedItems;
    }

    public long hostileMobKills() {
        return this.hostileMobKills;
    }

    public long playerDeaths() {
        return this.playerDeaths;
    }

    public long blocksBroken() {
        return this.blocksBroken;
    }

    public long blocksPlaced() {
        return this.blocksPlaced;
    }

    public long craftedItems() {
        return this.craftedItems;
    }

    public long consumedItems() {
        return this.consumedItems;
    }

    /**
     * True only when all six counters are zero; such buckets are dropped on load and skipped on
     * save, so they are never written.
     */
    boolean isEmpty() {
        return this.hostileMobKills == 0
                && this.playerDeaths == 0
                && this.blocksBroken == 0
                && this.blocksPlaced == 0
                && this.craftedItems == 0
                && this.consumedItems == 0;
    }
}
