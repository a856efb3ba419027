/*
 * Collects server-side gameplay counts and reports them through a /statgraph command. register
 * attaches listeners for entity deaths and block breaks, while recordBlockPlaced and recordCraft
 * are public entry points called from the mixins. Every recording path resolves the
 * MinecraftServer and passes a count to CombatStatsStore, which holds all the stored state. The
 * command tree sends debug and combat to sendCombatDebug, block to sendBlockDebug and craft to
 * sendCraftDebug. Each of these reads a snapshot back from CombatStatsStore at the chosen grain in
 * days.
 */
package com.valvoza.statgraphmod;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsStore;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;

import java.util.Arrays;
import java.util.Optional;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_8566;
import net.minecraft.server.MinecraftServer;

public final class StatGraphServerEvents {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private StatGraphServerEvents() {
    }

    /**
     * Attaches the death and break listeners and builds the command tree; placement and craft
     * counts do not pass through here, because they arrive from the mixins.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((ServerLivingEntityEvents.AfterDeath) StatGraphServerEvents::onLivingDeath);

        // The break callback can hand over a player that is not a class_3222, and only that type
        // is counted.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer) {
                recordBlockBroken(serverPlayer);
            }
        });

        // Each subcommand has two forms: with no argument it uses a grain of 1 day, and with
        // grainDays Brigadier limits the value to 1..7. The send method then narrows it to 1, 3 or
        // 7, so an input of 5 parses but is rejected with an error message.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("statgraph")
                        .then(class_2170.method_9247("debug")
                                .executes(context -> sendCombatDebug(context.getSource().method_9211(), 1, context.getSource()))
                                .then(class_2170.method_9244("grainDays", IntegerArgumentType.integer(1, 7))
                                        .executes(context -> {
                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                            return sendCombatDebug(context.getSource().method_9211(), grainDays, context.getSource());
                                        })))
                        .then(class_2170.method_9247("combat")
                                .executes(context -> sendCombatDebug(context.getSource().method_9211(), 1, context.getSource()))
                                .then(class_2170.method_9244("grainDays", IntegerArgumentType.integer(1, 7))
                                        .executes(context -> {
                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                            return sendCombatDebug(context.getSource().method_9211(), grainDays, context.getSource());
                                        })))
                        .then(class_2170.method_9247("block")
                                .executes(context -> sendBlockDebug(context.getSource().method_9211(), 1, context.getSource()))
                                .then(class_2170.method_9244("grainDays", IntegerArgumentType.integer(1, 7))
                                        .executes(context -> {
                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                            return sendBlockDebug(context.getSource().method_9211(), grainDays, context.getSource());
                                        })))
                        .then(class_2170.method_9247("craft")
                                .executes(context -> sendCraftDebug(context.getSource().method_9211(), 1, context.getSource()))
                                .then(class_2170.method_9244("grainDays", IntegerArgumentType.integer(1, 7))
                                        .executes(context -> {
                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                            return sendCraftDebug(context.getSource().method_9211(), grainDays, context.getSource());
                                        })))));
    }

    /**
     * Counts a death under at most one category. A class_3222 victim is a player death and returns
     * before the mob check, and a class_1569 victim counts as a hostile kill only when method_6124
     * gives a class_3222. Any other death is ignored.
     */
    private static void onLivingDeath(class_1309 victim, class_1282 damageSource) {
        // Skips worlds whose method_8608 is true, so only the server-side world writes to the
        // store.
        if (victim.method_37908().method_8608()) {
            return;
        }

        MinecraftServer server = victim.method_37908().method_8503();
        // Without a server there is no store to write to, so the event is dropped.
        if (server == null) {
            return;
        }

        if (victim instanceof class_3222) {
            CombatStatsStore.recordPlayerDeath(server);
            return;
        }

        if (victim instanceof class_1569) {
            class_1309 killCredit = victim.method_6124();
            if (killCredit instanceof class_3222) {
                CombatStatsStore.recordHostileMobKill(server);
            }
        }
    }

    private static void recordBlockBroken(class_3222 player) {
        // Uses the same null-server guard as the other recorders, so a player with no server
        // records nothing.
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CombatStatsStore.recordBlockBroken(server);
    }

    /**
     * Public so that BlockItemPlaceMixin can call it after a successful placement.
     */
    public static void recordBlockPlaced(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CombatStatsStore.recordBlockPlaced(server);
    }

    /**
     * Called from ResultSlotCraftMixin, and an empty result stack records nothing. craftedItems is
     * the size of the stack that was taken, while consumedItems is an estimate rather than a count
     * of the items actually removed.
     */
    public static void recordCraft(class_3222 player, class_1799 crafted, class_1263 craftMatrix) {
        MinecraftServer server = player.method_5682();
        if (server == null || crafted.method_7960()) {
            return;
        }

        long craftedItems = crafted.method_7947();
        long consumedItems = estimateConsumedItems(player, crafted, craftMatrix);
        CombatStatsStore.recordCraft(server, craftedItems, consumedItems);
    }

    // Counts one consumed item per non-empty ingredient slot for each craft operation.
    private static long estimateConsumedItems(class_3222 player, class_1799 crafted, class_1263 craftMatrix) {
        // Example: a grid with 4 filled slots whose recipe yields 4 per craft, taken as a stack of
        // 16, gives 16 / 4 = 4 operations and 4 * 4 = 16 consumed items.
        int ingredientSlots = countNonEmptySlots(craftMatrix);
        // An empty grid credits no ingredients, so it returns 0 without looking up a recipe.
        if (ingredientSlots <= 0) {
            return 0L;
        }

        int resultPerCraft = estimateResultPerCraft(player, crafted, craftMatrix);
        int craftedCount = Math.max(1, crafted.method_7947());
        // Integer division rounds down and the outer max keeps at least one operation, so a stack
        // of 3 from a recipe yielding 4 still counts as one craft. The inner max calls rule out
        // division by zero.
        long craftOperations = Math.max(1L, craftedCount / Math.max(1, resultPerCraft));
        return (long) ingredientSlots * craftOperations;
    }

    /**
     * Looks up the recipe matching the current grid to learn how many items one craft yields. If
     * the grid is not a class_8566, no recipe matches or the result is empty, it falls back to the
     * taken stack size, so the whole stack counts as one operation.
     */
    private static int estimateResultPerCraft(class_3222 player, class_1799 crafted, class_1263 craftMatrix) {
        if (craftMatrix instanceof class_8566 craftingContainer) {
            Optional<class_3955> recipe = player.method_37908().method_8433()
                    .method_8132(class_3956.field_17545, craftingContainer.method_59961(), player.method_37908())
                    .map(holder -> (class_3955) holder.comp_1933());
            if (recipe.isPresent()) {
                class_1799 result = recipe.get().method_8110(player.method_37908().method_30349());
                if (!result.method_7960() && result.method_7947() > 0) {
                    return result.method_7947();
                }
            }
        }

        return Math.max(1, crafted.method_7947());
    }

    private static int countNonEmptySlots(class_1263 container) {
        int count = 0;
        // Visits every slot the container reports and counts each non-empty stack once, however
        // many items it holds.
        for (int i = 0; i < container.method_5439(); i++) {
            if (!container.method_5438(i).method_7960()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends three feedback lines: a header with the grain, bucket count and totals, then the
     * per-bucket kill and death arrays. It returns 1 on success and 0 when the grain is rejected.
     */
    private static int sendCombatDebug(MinecraftServer server, int grainDays, class_2168 source) {
        // The 1..7 argument range admits values such as 2 or 5, but only 1, 3 and 7 reach the
        // store query.
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.method_9213(class_2561.method_43470("grainDays must be 1, 3, or 7."));
            return 0;
        }

        CombatStatsSnapshot snapshot = CombatStatsStore.query(server, grainDays);
        // Each message is built inside a supplier lambda, so the snapshot is read when that
        // supplier is called.
        source.method_9226(() -> class_2561.method_43470(
                "StatGraph Combat debug: grain=" + grainDays + "d, buckets=" + snapshot.bucketCount()
                        + ", totalKills=" + snapshot.totalHostileMobKills()
                        + ", totalDeaths=" + snapshot.totalPlayerDeaths()
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "kills=" + Arrays.toString(snapshot.hostileMobKills())
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "deaths=" + Arrays.toString(snapshot.playerDeaths())
        ), false);
        return 1;
    }

    /**
     * Has the same validation and layout as sendCombatDebug, but reads the broken and placed
     * arrays from queryBlocks.
     */
    private static int sendBlockDebug(MinecraftServer server, int grainDays, class_2168 source) {
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.method_9213(class_2561.method_43470("grainDays must be 1, 3, or 7."));
            return 0;
        }

        BlockStatsSnapshot snapshot = CombatStatsStore.queryBlocks(server, grainDays);
        source.method_9226(() -> class_2561.method_43470(
                "StatGraph Block debug: grain=" + grainDays + "d, buckets=" + snapshot.bucketCount()
                        + ", totalBroken=" + snapshot.totalBlocksBroken()
                        + ", totalPlaced=" + snapshot.totalBlocksPlaced()
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "broken=" + Arrays.toString(snapshot.blocksBroken())
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "placed=" + Arrays.toString(snapshot.blocksPlaced())
        ), false);
        return 1;
    }

    /**
     * Has the same validation and layout for crafts, and its consumed totals come from the
     * estimates made in estimateConsumedItems.
     */
    private static int sendCraftDebug(MinecraftServer server, int grainDays, class_2168 source) {
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.method_9213(class_2561.method_43470("grainDays must be 1, 3, or 7."));
            return 0;
        }

        CraftStatsSnapshot snapshot = CombatStatsStore.queryCrafts(server, grainDays);
        source.method_9226(() -> class_2561.method_43470(
                "StatGraph Craft debug: grain=" + grainDays + "d, buckets=" + snapshot.bucketCount()
                        + ", totalCrafted=" + snapshot.totalCraftedItems()
                        + ", totalConsumed=" + snapshot.totalConsumedItems()
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "crafted=" + Arrays.toString(snapshot.craftedItems())
        ), false);
        source.method_9226(() -> class_2561.method_43470(
                "consumed=" + Arrays.toString(snapshot.consumedItems())
        ), false);
        return 1;
    }
}
