/*
 * Persists per-minute statistics buckets and lifetime totals in the overworld's saved data, and
 * answers bar-chart queries over them. Record methods add to the bucket keyed by raw bucket index,
 * creating it on first use, then bump the matching total and mark the data dirty so the storage
 * writes it. Query methods split the timeline into BAR_COUNT bars of grainDays days each, the last
 * holding the current period, and sum each bar's buckets through sorted-map range views. Saving
 * flattens the map into parallel long arrays that share one index; loading rebuilds the map from
 * them and drops all-zero buckets.
 */
package com.valvoza.statgraphmod.stats;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class StatGraphSavedData extends SavedData {
    /**
     * Version written on save; load reads versions 1 through this value and starts empty for
     * anything else, including a missing tag, which reads as 0.
     */
    private static final int SCHEMA_VERSION = 3;
    private static final String DATA_NAME = "statgraphmod_combat_stats";
    /**
     * Reads go through load and writes through saveToTag, so the stored form is exactly the
     * compound tag those methods build and parse.
     */
    private static final Codec<StatGraphSavedData> CODEC = CompoundTag.CODEC.xmap(
            StatGraphSavedData::load,
            StatGraphSavedData::saveToTag);
    /**
     * Supplies create as the factory used when the storage holds no entry yet, and CODEC for
     * reading and writing an existing one.
     */
    private static final SavedDataType<StatGraphSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(".", DATA_NAME),
            StatGraphSavedData::create,
            CODEC,
            null);

    private static final String TAG_SCHEMA_VERSION = "schemaVersion";
    private static final String TAG_BUCKET_TICKS = "bucketTicks";
    private static final String TAG_TOTAL_HOSTILE_MOB_KILLS = "totalHostileMobKills";
    private static final String TAG_TOTAL_PLAYER_DEATHS = "totalPlayerDeaths";
    private static final String TAG_TOTAL_BLOCKS_BROKEN = "totalBlocksBroken";
    private static final String TAG_TOTAL_BLOCKS_PLACED = "totalBlocksPlaced";
    private static final String TAG_TOTAL_CRAFTED_ITEMS = "totalCraftedItems";
    private static final String TAG_TOTAL_CONSUMED_ITEMS = "totalConsumedItems";
    private static final String TAG_BUCKET_IDS = "bucketIds";
    private static final String TAG_HOSTILE_MOB_KILLS = "hostileMobKills";
    private static final String TAG_PLAYER_DEATHS = "playerDeaths";
    private static final String TAG_BLOCKS_BROKEN = "blocksBroken";
    private static final String TAG_BLOCKS_PLACED = "blocksPlaced";
    private static final String TAG_CRAFTED_ITEMS = "craftedItems";
    private static final String TAG_CONSUMED_ITEMS = "consumedItems";

    /**
     * Keyed by raw bucket index (game time / 1200). The TreeMap keeps keys sorted, which the
     * subMap range sums and the ascending order of saved ids rely on. Entries exist only for
     * minutes in which something was recorded.
     */
    private final NavigableMap<Long, CombatBucket> buckets = new TreeMap<>();

    /**
     * Lifetime totals are kept alongside the buckets rather than summed from them, and are saved
     * and loaded as tags of their own.
     */
    private long totalHostileMobKills;
    private long totalPlayerDeaths;
    private long totalBlocksBroken;
    private long totalBlocksPlaced;
    private long totalCraftedItems;
    private long totalConsumedItems;

    /**
     * computeIfAbsent returns the instance already held by the overworld's data storage, loading
     * or creating it the first time, so every caller shares one object.
     */
    public static StatGraphSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Starts with no buckets and zero totals; it serves new worlds and unreadable versions, and is
     * the base that loadVersioned fills in.
     */
    public static StatGraphSavedData create() {
        return new StatGraphSavedData();
    }

    public static StatGraphSavedData load(CompoundTag tag) {
        // A missing version tag reads as 0 and therefore takes the reset branch below.
        int schemaVersion = tag.getIntOr(TAG_SCHEMA_VERSION, 0);
        // Out-of-range versions yield empty data instead of failing, so their stored counts are
        // not read and a later save from this object replaces them.
        if (schemaVersion < 1 || schemaVersion > SCHEMA_VERSION) {
            return create();
        }

        // Versions 1 to 3 share one reader; keys absent from older layouts fall back to zero
        // totals or empty arrays.
        return loadVersioned(tag);
    }

    private static StatGraphSavedData loadVersioned(CompoundTag tag) {
        StatGraphSavedData data = create();
        data.totalHostileMobKills = tag.getLongOr(TAG_TOTAL_HOSTILE_MOB_KILLS, 0);
        data.totalPlayerDeaths = tag.getLongOr(TAG_TOTAL_PLAYER_DEATHS, 0);
        data.totalBlocksBroken = tag.getLongOr(TAG_TOTAL_BLOCKS_BROKEN, 0);
        data.totalBlocksPlaced = tag.getLongOr(TAG_TOTAL_BLOCKS_PLACED, 0);
        data.totalCraftedItems = tag.getLongOr(TAG_TOTAL_CRAFTED_ITEMS, 0);
        data.totalConsumedItems = tag.getLongOr(TAG_TOTAL_CONSUMED_ITEMS, 0);

        // A missing array becomes empty, so a tag without bucket ids loads its totals but no
        // buckets.
        long[] bucketIds = tag.getLongArray(TAG_BUCKET_IDS).orElseGet(() -> new long[0]);
        long[] hostileMobKills = tag.getLongArray(TAG_HOSTILE_MOB_KILLS).orElseGet(() -> new long[0]);
        long[] playerDeaths = tag.getLongArray(TAG_PLAYER_DEATHS).orElseGet(() -> new long[0]);
        long[] blocksBroken = tag.getLongArray(TAG_BLOCKS_BROKEN).orElseGet(() -> new long[0]);
        long[] blocksPlaced = tag.getLongArray(TAG_BLOCKS_PLACED).orElseGet(() -> new long[0]);
        long[] craftedItems = tag.getLongArray(TAG_CRAFTED_ITEMS).orElseGet(() -> new long[0]);
        long[] consumedItems = tag.getLongArray(TAG_CONSUMED_ITEMS).orElseGet(() -> new long[0]);
        // bucketIds drives the loop: a value array shorter than it yields 0 through valueAt, and
        // values past its length are ignored. Example: three ids with a one-element crafted array
        // holding 5 give crafted counts 5, 0 and 0.
        for (int i = 0; i < bucketIds.length; i++) {
            CombatBucket bucket = new CombatBucket(
                    valueAt(hostileMobKills, i),
                    valueAt(playerDeaths, i),
                    valueAt(blocksBroken, i),
                    valueAt(blocksPlaced, i),
                    valueAt(craftedItems, i),
                    valueAt(consumedItems, i));
            // All-zero buckets are left out, and a repeated id overwrites its earlier entry
            // through put.
            if (!bucket.isEmpty()) {
                data.buckets.put(bucketIds[i], bucket);
            }
        }
        return data;
    }

    /**
     * Always writes the current schema version, so anything saved here loads back through
     * loadVersioned.
     */
    private CompoundTag saveToTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt(TAG_SCHEMA_VERSION, SCHEMA_VERSION);
        // Records the bucket width in ticks beside the bucket arrays.
        tag.putLong(TAG_BUCKET_TICKS, CombatStatsStore.TICKS_PER_REAL_MINUTE);
        tag.putLong(TAG_TOTAL_HOSTILE_MOB_KILLS, this.totalHostileMobKills);
        tag.putLong(TAG_TOTAL_PLAYER_DEATHS, this.totalPlayerDeaths);
        tag.putLong(TAG_TOTAL_BLOCKS_BROKEN, this.totalBlocksBroken);
        tag.putLong(TAG_TOTAL_BLOCKS_PLACED, this.totalBlocksPlaced);
        tag.putLong(TAG_TOTAL_CRAFTED_ITEMS, this.totalCraftedItems);
        tag.putLong(TAG_TOTAL_CONSUMED_ITEMS, this.totalConsumedItems);

        // The arrays are sized for every map entry, then filled in ascending key order while
        // all-zero buckets are skipped, so index ends at the number actually written.
        int size = this.buckets.size();
        long[] bucketIds = new long[size];
        long[] hostileMobKills = new long[size];
        long[] playerDeaths = new long[size];
        long[] blocksBroken = new long[size];
        long[] blocksPlaced = new long[size];
        long[] craftedItems = new long[size];
        long[] consumedItems = new long[size];
        int index = 0;
        for (Map.Entry<Long, CombatBucket> entry : this.buckets.entrySet()) {
            CombatBucket bucket = entry.getValue();
            if (bucket.isEmpty()) {
                continue;
            }
            bucketIds[index] = entry.getKey();
            hostileMobKills[index] = bucket.hostileMobKills();
            playerDeaths[index] = bucket.playerDeaths();
            blocksBroken[index] = bucket.blocksBroken();
            blocksPlaced[index] = bucket.blocksPlaced();
            craftedItems[index] = bucket.craftedItems();
            consumedItems[index] = bucket.consumedItems();
            index++;
        }
        // Example: five entries with one empty bucket leave index at 4, so all seven arrays are
        // trimmed to 4 and stay aligned with bucketIds.
        if (index != size) {
            bucketIds = copyOf(bucketIds, index);
            hostileMobKills = copyOf(hostileMobKills, index);
            playerDeaths = copyOf(playerDeaths, index);
            blocksBroken = copyOf(blocksBroken, index);
            blocksPlaced = copyOf(blocksPlaced, index);
            craftedItems = copyOf(craftedItems, index);
            consumedItems = copyOf(consumedItems, index);
        }
        tag.putLongArray(TAG_BUCKET_IDS, bucketIds);
        tag.putLongArray(TAG_HOSTILE_MOB_KILLS, hostileMobKills);
        tag.putLongArray(TAG_PLAYER_DEATHS, playerDeaths);
        tag.putLongArray(TAG_BLOCKS_BROKEN, blocksBroken);
        tag.putLongArray(TAG_BLOCKS_PLACED, blocksPlaced);
        tag.putLongArray(TAG_CRAFTED_ITEMS, craftedItems);
        tag.putLongArray(TAG_CONSUMED_ITEMS, consumedItems);
        return tag;
    }

    void recordHostileMobKill(long rawBucket) {
        // computeIfAbsent creates the bucket on the first event in that minute; setDirty after
        // both updates tells the storage this object needs writing.
        this.buckets.computeIfAbsent(rawBucket, ignored -> new CombatBucket()).addHostileMobKill();
        this.totalHostileMobKills++;
        this.setDirty();
    }

    /**
     * Same sequence as kill recording: bucket counter, lifetime total, then the dirty flag.
     */
    void recordPlayerDeath(long rawBucket) {
        this.buckets.computeIfAbsent(rawBucket, ignored -> new CombatBucket()).addPlayerDeath();
        this.totalPlayerDeaths++;
        this.setDirty();
    }

    void recordBlockBroken(long rawBucket) {
        this.buckets.computeIfAbsent(rawBucket, ignored -> new CombatBucket()).addBlockBroken();
        this.totalBlocksBroken++;
        this.setDirty();
    }

    void recordBlockPlaced(long rawBucket) {
        this.buckets.computeIfAbsent(rawBucket, ignored -> new CombatBucket()).addBlockPlaced();
        this.totalBlocksPlaced++;
        this.setDirty();
    }

    void recordCraft(long rawBucket, long craftedItems, long consumedItems) {
        // A call where neither count is positive returns before creating a bucket or marking
        // dirty; otherwise both values are added as given, even if one of them is negative.
        if (craftedItems <= 0 && consumedItems <= 0) {
            return;
        }
        this.buckets.computeIfAbsent(rawBucket, ignored -> new CombatBucket()).addCraft(craftedItems, consumedItems);
        this.totalCraftedItems += craftedItems;
        this.totalConsumedItems += consumedItems;
        this.setDirty();
    }

    /**
     * The caller has already checked grainDays, so the divisions here never divide by zero.
     */
    CombatStatsSnapshot query(long currentGameTime, int grainDays) {
        // Whole days since world start, then whole periods: game time 250,000 at grain 3 gives day
        // 10 and period 3.
        long currentMcDay = currentGameTime / CombatStatsStore.TICKS_PER_MC_DAY;
        long currentPeriod = currentMcDay / grainDays;
        long[] hostileMobKills = new long[CombatStatsStore.BAR_COUNT];
        long[] playerDeaths = new long[CombatStatsStore.BAR_COUNT];
        // Bar width in raw buckets: 20 per day, so 60 at grain 3 and 140 at grain 7.
        int rawBucketsPerBar = grainDays * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;

        // Slot BAR_COUNT - 1 is the current period and slot 0 the period nineteen before it, so
        // bars run oldest to newest.
        for (int slot = 0; slot < CombatStatsStore.BAR_COUNT; slot++) {
            // Continuing the example, slot 19 has period 3, start day 9 and raw buckets 180 up to
            // 240; slot 16 has period 0 and buckets 0 up to 60; slot 15 has period -1 and ends at
            // 0.
            long period = currentPeriod - (CombatStatsStore.BAR_COUNT - 1L - slot);
            long startMcDay = period * grainDays;
            long startRawBucket = startMcDay * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;
            long endRawBucketExclusive = startRawBucket + rawBucketsPerBar;
            // Bars that end at or before world start stay at zero; in the example, slots 0 through
            // 15 are skipped.
            if (endRawBucketExclusive <= 0L) {
                continue;
            }

            // Both bounds are clamped to 0, and to is always from plus the bar width, so from
            // never exceeds to as subMap requires.
            long from = Math.max(0L, startRawBucket);
            long to = Math.max(0L, endRawBucketExclusive);
            hostileMobKills[slot] = sumHostileMobKills(from, to);
            playerDeaths[slot] = sumPlayerDeaths(from, to);
        }

        // bucketCount reports how many buckets the map holds overall, whatever the grain.
        return new CombatStatsSnapshot(
                grainDays,
                currentGameTime,
                this.totalHostileMobKills,
                this.totalPlayerDeaths,
                this.buckets.size(),
                hostileMobKills,
                playerDeaths);
    }

    /**
     * Same bar layout as query, but sums broken and placed block counts into the two arrays.
     */
    BlockStatsSnapshot queryBlocks(long currentGameTime, int grainDays) {
        long currentMcDay = currentGameTime / CombatStatsStore.TICKS_PER_MC_DAY;
        long currentPeriod = currentMcDay / grainDays;
        long[] blocksBroken = new long[CombatStatsStore.BAR_COUNT];
        long[] blocksPlaced = new long[CombatStatsStore.BAR_COUNT];
        int rawBucketsPerBar = grainDays * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;

        for (int slot = 0; slot < CombatStatsStore.BAR_COUNT; slot++) {
            long period = currentPeriod - (CombatStatsStore.BAR_COUNT - 1L - slot);
            long startMcDay = period * grainDays;
            long startRawBucket = startMcDay * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;
            long endRawBucketExclusive = startRawBucket + rawBucketsPerBar;
            if (endRawBucketExclusive <= 0L) {
                continue;
            }

            long from = Math.max(0L, startRawBucket);
            long to = Math.max(0L, endRawBucketExclusive);
            blocksBroken[slot] = sumBlocksBroken(from, to);
            blocksPlaced[slot] = sumBlocksPlaced(from, to);
        }

        return new BlockStatsSnapshot(
                grainDays,
                currentGameTime,
                this.totalBlocksBroken,
                this.totalBlocksPlaced,
                this.buckets.size(),
                blocksBroken,
                blocksPlaced);
    }

    /**
     * Same bar layout as query, but sums crafted and consumed item counts, which recordCraft adds
     * in bulk rather than one at a time.
     */
    CraftStatsSnapshot queryCrafts(long currentGameTime, int grainDays) {
        long currentMcDay = currentGameTime / CombatStatsStore.TICKS_PER_MC_DAY;
        long currentPeriod = currentMcDay / grainDays;
        long[] craftedItems = new long[CombatStatsStore.BAR_COUNT];
        long[] consumedItems = new long[CombatStatsStore.BAR_COUNT];
        int rawBucketsPerBar = grainDays * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;

        for (int slot = 0; slot < CombatStatsStore.BAR_COUNT; slot++) {
            long period = currentPeriod - (CombatStatsStore.BAR_COUNT - 1L - slot);
            long startMcDay = period * grainDays;
            long startRawBucket = startMcDay * CombatStatsStore.RAW_BUCKETS_PER_MC_DAY;
            long endRawBucketExclusive = startRawBucket + rawBucketsPerBar;
            if (endRawBucketExclusive <= 0L) {
                continue;
            }

            long from = Math.max(0L, startRawBucket);
            long to = Math.max(0L, endRawBucketExclusive);
            craftedItems[slot] = sumCraftedItems(from, to);
            consumedItems[slot] = sumConsumedItems(from, to);
        }

        return new CraftStatsSnapshot(
                grainDays,
                currentGameTime,
                this.totalCraftedItems,
                this.totalConsumedItems,
                this.buckets.size(),
                craftedItems,
                consumedItems);
    }

    /**
     * Reads a running total, which the matching record method updates together with the bucket.
     */
    long totalHostileMobKills() {
        return this.totalHostileMobKills;
    }

    long totalPlayerDeaths() {
        return this.totalPlayerDeaths;
    }

    long totalBlocksBroken() {
        return this.totalBlocksBroken;
    }

    long totalBlocksPlaced() {
        return this.totalBlocksPlaced;
    }

    long totalCraftedItems() {
        return this.totalCraftedItems;
    }

    long totalConsumedItems() {
        return this.totalConsumedItems;
    }

    /**
     * Counts map entries, the same figure every snapshot carries.
     */
    int bucketCount() {
        return this.buckets.size();
    }

    /**
     * Sums one field over keys in [from, to) through a live subMap view, so the work grows with
     * the number of buckets in range rather than with the whole map.
     */
    private long sumHostileMobKills(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.hostileMobKills();
        }
        return sum;
    }

    private long sumPlayerDeaths(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.playerDeaths();
        }
        return sum;
    }

    private long sumBlocksBroken(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.blocksBroken();
        }
        return sum;
    }

    private long sumBlocksPlaced(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.blocksPlaced();
        }
        return sum;
    }

    private long sumCraftedItems(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.craftedItems();
        }
        return sum;
    }

    private long sumConsumedItems(long fromBucketInclusive, long toBucketExclusive) {
        long sum = 0L;
        for (CombatBucket bucket : this.buckets.subMap(fromBucketInclusive, true, toBucketExclusive, false).values()) {
            sum += bucket.consumedItems();
        }
        return sum;
    }

    /**
     * Returns 0 for an index past the array end, which lets arrays shorter than bucketIds load.
     */
    private static long valueAt(long[] values, int index) {
        return index >= 0 && index < values.length ? values[index] : 0L;
    }

    /**
     * Keeps the first length values; used to trim the save arrays after all-zero buckets were
     * skipped.
     */
    private static long[] copyOf(long[] source, int length) {
        long[] copied = new long[length];
        System.arraycopy(source, 0, copied, 0, length);
        return copied;
    }
}
