/*
 * Drives the mod's server-side event listeners through the example host, then checks the running
 * totals in CombatStatsStore and the /statgraph command output built from them. JUnit makes a new
 * instance for each test, so each test gets its own server on an empty world save and starts from
 * zero counts. LoadedMod keeps the listeners registered only once on the shared bus.
 * StatGraphExample's helpers build the kill, death, block and craft events for the connected
 * player.
 */
package com.valvoza.statgraphmod;

import static example.StatGraphExample.craft;
import static example.StatGraphExample.killZombie;
import static example.StatGraphExample.post;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvoza.statgraphmod.stats.CombatStatsStore;
import example.StatGraphExample;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

class StatGraphForgeEventsTest {
    /**
     * Nineteen zero bars; with the one current bar appended, each report array has 20 entries, and
     * the last one is the bucket the events fell in.
     */
    private static final String ZEROS_19 = "0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0";

    /**
     * A new server per test instance keeps counts from leaking between tests, because LoadedMod
     * gives it a new, empty world save map.
     */
    private final StatGraphExample.Server server = LoadedMod.startServer();
    private final MinecraftServer minecraftServer = this.server.server();
    private final ServerPlayer player = this.server.player();

    @Test
    void hostileMobKillCountsOnlyWithPlayerKillCredit() {
        // Only this first death counts: a hostile victim whose last attacker is the player. A
        // zombie killer, no killer at all and a non-hostile pig each leave the kill total
        // unchanged, and none of the victims is the player, so deaths stay 0.
        killZombie(this.player, this.player);
        killZombie(this.player, new Zombie(this.player.level()));
        killZombie(this.player, null);
        LivingEntity pig = new LivingEntity(this.player.level());
        pig.setLastHurtByMob(this.player);
        post(new LivingDeathEvent(pig));

        assertEquals(1, CombatStatsStore.totalHostileMobKills(this.minecraftServer));
        assertEquals(0, CombatStatsStore.totalPlayerDeaths(this.minecraftServer));
    }

    @Test
    void playerDeathCountsAsDeathNotKill() {
        this.player.setLastHurtByMob(new Zombie(this.player.level()));
        // The player's own death counts as a death even though a hostile mob killed it, and it
        // adds no kill.
        post(new LivingDeathEvent(this.player));

        assertEquals(1, CombatStatsStore.totalPlayerDeaths(this.minecraftServer));
        assertEquals(0, CombatStatsStore.totalHostileMobKills(this.minecraftServer));
    }

    @Test
    void blockBrokenByServerPlayerCounts() {
        post(new BreakBlockEvent(this.player));
        // A plain Player that is not a ServerPlayer is not counted, so only the first break adds
        // to the total.
        post(new BreakBlockEvent(new Player(this.player.level())));

        assertEquals(1, CombatStatsStore.totalBlocksBroken(this.minecraftServer));
    }

    @Test
    void blockPlacedByServerPlayerCounts() {
        post(new BlockEvent.EntityPlaceEvent(this.player));
        // A zombie placing a block is ignored; only the server player's placement counts.
        post(new BlockEvent.EntityPlaceEvent(new Zombie(this.player.level())));

        assertEquals(1, CombatStatsStore.totalBlocksPlaced(this.minecraftServer));
    }

    @Test
    void craftCountsCraftedAndConsumedItems() {
        // With the recipe of 1 log to 4 planks, 8 planks are 2 crafts of one log each, so 2 items
        // are consumed; the empty air slot adds nothing.
        craft(this.player, new ItemStack("oak_planks", 8), new ItemStack("oak_log", 2), new ItemStack("air", 0));

        assertEquals(8, CombatStatsStore.totalCraftedItems(this.minecraftServer));
        assertEquals(2, CombatStatsStore.totalConsumedItems(this.minecraftServer));
    }

    @Test
    void consumedItemsEstimate() {
        // A stack smaller than one craft still counts as one operation.
        craft(this.player, new ItemStack("oak_planks", 3), new ItemStack("oak_log", 1));
        // The recipe's output is 4, so 3 planks round up to one craft of its single log, and
        // consumed goes from 0 to 1.
        assertEquals(1, CombatStatsStore.totalConsumedItems(this.minecraftServer));

        // With no matching recipe the whole stack is one operation: one item per filled slot.
        craft(this.player, new ItemStack("stick", 8), new ItemStack("oak_log", 1), new ItemStack("dirt", 1));
        // stick matches no recipe on this server, so each of the two filled slots adds one item: 1
        // + 2 = 3.
        assertEquals(3, CombatStatsStore.totalConsumedItems(this.minecraftServer));

        // An empty grid consumes nothing, while the crafted items still count.
        craft(this.player, new ItemStack("oak_planks", 4), new ItemStack("air", 0));
        assertEquals(3, CombatStatsStore.totalConsumedItems(this.minecraftServer));
        // Crafted is the sum of every taken stack so far, 3 + 8 + 4, and it includes the stack
        // taken from an empty grid.
        assertEquals(15, CombatStatsStore.totalCraftedItems(this.minecraftServer));

        // An empty result records nothing.
        craft(this.player, new ItemStack("oak_planks", 0), new ItemStack("oak_log", 1));
        // A zero-size result adds nothing, so consumed stays at 3 even though the grid holds a
        // log.
        assertEquals(3, CombatStatsStore.totalConsumedItems(this.minecraftServer));
    }

    @Test
    void combatCommandPrintsReportAndChecksGrain() {
        // On day 3 the kill lands in a single bucket, which is the last bar at every grain.
        StatGraphExample.setDay(this.server, 3);
        killZombie(this.player, this.player);

        List<String> report = List.of(
                "StatGraph Combat debug: grain=3d, buckets=1, totalKills=1, totalDeaths=0",
                "kills=[" + ZEROS_19 + ", 1]",
                "deaths=[" + ZEROS_19 + ", 0]");
        assertEquals(report, this.server.run("statgraph combat 3"));
        // Without an argument, debug reports at 1d; only the grain in the header changes.
        assertEquals(report.get(0).replace("3d", "1d"), this.server.run("statgraph debug").get(0));
        assertEquals(report.get(0).replace("3d", "7d"), this.server.run("statgraph combat 7").get(0));
        // Grains inside the argument's 1 to 7 range that are not 1, 3 or 7 parse, but the command
        // refuses them with a failure line.
        for (int grainDays : new int[] {2, 4, 5, 6}) {
            assertEquals(List.of("failure: grainDays must be 1, 3, or 7."),
                    this.server.run("statgraph combat " + grainDays));
        }
        // Values outside 1 to 7 are rejected by the argument parser itself, so they come back as
        // the syntax error line from Server.run.
        assertEquals(List.of("syntax error: Integer must not be more than 7, found 8"),
                this.server.run("statgraph combat 8"));
        assertEquals(List.of("syntax error: Integer must not be less than 1, found 0"),
                this.server.run("statgraph debug 0"));
    }

    @Test
    void blockCommandPrintsReport() {
        post(new BreakBlockEvent(this.player));
        post(new BlockEvent.EntityPlaceEvent(this.player));
        post(new BlockEvent.EntityPlaceEvent(this.player));

        // One break and two placements land in one 7d bucket, the last bar.
        assertEquals(List.of(
                "StatGraph Block debug: grain=7d, buckets=1, totalBroken=1, totalPlaced=2",
                "broken=[" + ZEROS_19 + ", 1]",
                "placed=[" + ZEROS_19 + ", 2]"), this.server.run("statgraph block 7"));
    }

    @Test
    void craftCommandPrintsReport() {
        craft(this.player, new ItemStack("oak_planks", 8), new ItemStack("oak_log", 2));

        // No grain argument means 1d.
        assertEquals(List.of(
                "StatGraph Craft debug: grain=1d, buckets=1, totalCrafted=8, totalConsumed=2",
                "crafted=[" + ZEROS_19 + ", 8]",
                "consumed=[" + ZEROS_19 + ", 2]"), this.server.run("statgraph craft"));
    }
}
