/*
 * Counts server-side game events into CombatStatsStore: player deaths, hostile mob kills credited
 * to a player, blocks broken and placed by players, and items crafted and consumed. It also adds
 * /statgraph commands that print what was counted. register() attaches four event listeners and
 * the command registration to the NeoForge game bus. Each listener gets the MinecraftServer from
 * the player's or victim's level and passes it to the store. The commands take a grain in days,
 * query the store once for a snapshot at that grain, and print its totals and per-bucket arrays
 * back to the command source.
 */
package com.valvoza.statgraphmod;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsStore;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public final class StatGraphForgeEvents {
    private StatGraphForgeEvents() {
    }

    /**
     * Called once, from the StatGraphMod constructor. The break, place and craft listeners use
     * LOWEST priority, so they run after listeners of higher priority have handled the same event.
     * The death listener and the command registration keep the default priority.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(StatGraphForgeEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, StatGraphForgeEvents::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, StatGraphForgeEvents::onBlockPlace);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, StatGraphForgeEvents::onItemCrafted);
        NeoForge.EVENT_BUS.addListener(StatGraphForgeEvents::onRegisterCommands);
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Stats are recorded only against a server, so a client-side level is skipped before any
        // server lookup.
        if (victim.level().isClientSide()) {
            return;
        }

        MinecraftServer server = victim.level().getServer();
        if (server == null) {
            return;
        }

        // A player's death is counted and the method returns at once, so a dying player is never
        // also counted as a mob kill, whatever killed them.
        if (victim instanceof ServerPlayer) {
            CombatStatsStore.recordPlayerDeath(server);
            return;
        }

        // A kill counts only when the victim implements Enemy and the entity credited with the
        // kill is a server player. Hostile mobs killed by other mobs, by the environment or with
        // no credited killer are not counted. Victims that are not Enemy are never counted.
        if (victim instanceof Enemy) {
            if (victim.getKillCredit() instanceof ServerPlayer) {
                CombatStatsStore.recordHostileMobKill(server);
            }
        }
    }

    public static void onBlockBreak(BreakBlockEvent event) {
        // The pattern match rejects events with no player or a non-server player, so only
        // server-side player breaks are counted, one per event whatever the block.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        CombatStatsStore.recordBlockBroken(server);
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by entities other than a server player, or with no entity at all, fail the
        // pattern match and are not counted.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        CombatStatsStore.recordBlockPlaced(server);
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (player.level().isClientSide()) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        ItemStack crafted = event.getCrafting();
        // An empty result stack has no crafted items, so nothing is recorded, not even an
        // estimated consumption.
        if (crafted.isEmpty()) {
            return;
        }

        // The crafted figure is the result stack's count. The consumed figure is estimated from
        // the grid and the matching recipe.
        long craftedItems = crafted.getCount();
        long consumedItems = estimateConsumedItems(player, crafted, event.getInventory());
        CombatStatsStore.recordCraft(server, craftedItems, consumedItems);
    }

    // Approximation: one item per filled grid slot for each craft operation.
    private static long estimateConsumedItems(ServerPlayer player, ItemStack crafted, Container craftMatrix) {
        // If the grid holds no items when the event fires, nothing counts as consumed. Worked
        // example: a recipe using 3 slots that yields 4 items, with 8 items crafted, gives 8 / 4 =
        // 2 operations and 3 * 2 = 6 consumed.
        int ingredientSlots = countNonEmptySlots(craftMatrix);
        if (ingredientSlots <= 0) {
            return 0L;
        }

        int resultPerCraft = estimateResultPerCraft(player, crafted, craftMatrix);
        int craftedCount = Math.max(1, crafted.getCount());
        // Integer division floors. So 6 crafted at 4 per craft gives 1 operation, and a count
        // below the per-craft output gives 0, which the outer max raises to 1. The inner max keeps
        // the divisor from being zero.
        long craftOperations = Math.max(1L, craftedCount / Math.max(1, resultPerCraft));
        // The int slot count is widened to long before multiplying, so the product is computed in
        // long.
        return ingredientSlots * craftOperations;
    }

    /**
     * Finds the crafting recipe that matches the grid's current contents and assembles it to learn
     * how many items one craft yields.
     */
    private static int estimateResultPerCraft(ServerPlayer player, ItemStack crafted, Container craftMatrix) {
        if (craftMatrix instanceof CraftingContainer craftingContainer) {
            Optional<CraftingRecipe> recipe = player.level().recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, craftingContainer.asCraftInput(), player.level())
                    .map(recipeHolder -> recipeHolder.value());
            if (recipe.isPresent()) {
                ItemStack result = recipe.get().assemble(craftingContainer.asCraftInput());
                if (!result.isEmpty() && result.getCount() > 0) {
                    return result.getCount();
                }
            }
        }

        // Falls back to the crafted count in three cases: the container is not a crafting grid, no
        // recipe matches, or the assembled result is empty. The caller then divides the count by
        // itself and gets one operation.
        return Math.max(1, crafted.getCount());
    }

    /**
     * Counts slots holding any item, whatever the stack size, so a slot with 64 items counts as
     * one.
     */
    private static int countNonEmptySlots(Container container) {
        int count = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Registers /statgraph with the subcommands debug, combat, block and craft. Each takes an
     * optional grainDays from 1 to 7 and defaults to 1. debug and combat both print combat stats.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("statgraph")
                        .then(
                                Commands.literal("debug")
                                        .executes(context -> sendCombatDebug(context.getSource().getServer(), 1, context.getSource()))
                                        .then(
                                                Commands.argument("grainDays", IntegerArgumentType.integer(1, 7))
                                                        .executes(context -> {
                                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                                            return sendCombatDebug(context.getSource().getServer(), grainDays, context.getSource());
                                                        })
                                        )
                        )
                        .then(
                                Commands.literal("combat")
                                        .executes(context -> sendCombatDebug(context.getSource().getServer(), 1, context.getSource()))
                                        .then(
                                                Commands.argument("grainDays", IntegerArgumentType.integer(1, 7))
                                                        .executes(context -> {
                                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                                            return sendCombatDebug(context.getSource().getServer(), grainDays, context.getSource());
                                                        })
                                        )
                        )
                        .then(
                                Commands.literal("block")
                                        .executes(context -> sendBlockDebug(context.getSource().getServer(), 1, context.getSource()))
                                        .then(
                                                Commands.argument("grainDays", IntegerArgumentType.integer(1, 7))
                                                        .executes(context -> {
                                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                                            return sendBlockDebug(context.getSource().getServer(), grainDays, context.getSource());
                                                        })
                                        )
                        )
                        .then(
                                Commands.literal("craft")
                                        .executes(context -> sendCraftDebug(context.getSource().getServer(), 1, context.getSource()))
                                        .then(
                                                Commands.argument("grainDays", IntegerArgumentType.integer(1, 7))
                                                        .executes(context -> {
                                                            int grainDays = IntegerArgumentType.getInteger(context, "grainDays");
                                                            return sendCraftDebug(context.getSource().getServer(), grainDays, context.getSource());
                                                        })
                                        )
                        )
        );
    }

    /**
     * Sends three messages: a summary with the grain, bucket count and totals, then the per-bucket
     * kill and death arrays. It returns 1 on success and 0 when the grain is rejected, and this
     * value becomes the command's result.
     */
    private static int sendCombatDebug(MinecraftServer server, int grainDays, CommandSourceStack source) {
        // The argument parser allows 1 to 7, so 2, 4, 5 and 6 reach this method and stop here with
        // a failure message.
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.sendFailure(Component.literal("grainDays must be 1, 3, or 7."));
            return 0;
        }

        // The snapshot is queried once and read by all three message lambdas, so every line
        // describes the same data.
        CombatStatsSnapshot snapshot = CombatStatsStore.query(server, grainDays);

        // Passing false sends the feedback to the command source only, without also broadcasting
        // it to server operators.
        source.sendSuccess(
                () -> Component.literal(
                        "StatGraph Combat debug: grain=" + grainDays
                                + "d, buckets=" + snapshot.bucketCount()
                                + ", totalKills=" + snapshot.totalHostileMobKills()
                                + ", totalDeaths=" + snapshot.totalPlayerDeaths()
                ),
                false
        );

        source.sendSuccess(
                () -> Component.literal("kills=" + Arrays.toString(snapshot.hostileMobKills())),
                false
        );

        source.sendSuccess(
                () -> Component.literal("deaths=" + Arrays.toString(snapshot.playerDeaths())),
                false
        );

        return 1;
    }

    /**
     * Same flow as sendCombatDebug. It uses CombatStatsStore.queryBlocks and prints the totals and
     * per-bucket arrays for blocks broken and placed.
     */
    private static int sendBlockDebug(MinecraftServer server, int grainDays, CommandSourceStack source) {
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.sendFailure(Component.literal("grainDays must be 1, 3, or 7."));
            return 0;
        }

        BlockStatsSnapshot snapshot = CombatStatsStore.queryBlocks(server, grainDays);

        source.sendSuccess(
                () -> Component.literal(
                        "StatGraph Block debug: grain=" + grainDays
                                + "d, buckets=" + snapshot.bucketCount()
                                + ", totalBroken=" + snapshot.totalBlocksBroken()
                                + ", totalPlaced=" + snapshot.totalBlocksPlaced()
                ),
                false
        );

        source.sendSuccess(
                () -> Component.literal("broken=" + Arrays.toString(snapshot.blocksBroken())),
                false
        );

        source.sendSuccess(
                () -> Component.literal("placed=" + Arrays.toString(snapshot.blocksPlaced())),
                false
        );

        return 1;
    }

    /**
     * Same flow as sendCombatDebug. It uses CombatStatsStore.queryCrafts and prints the totals and
     * per-bucket arrays for crafted and consumed items.
     */
    private static int sendCraftDebug(MinecraftServer server, int grainDays, CommandSourceStack source) {
        if (grainDays != 1 && grainDays != 3 && grainDays != 7) {
            source.sendFailure(Component.literal("grainDays must be 1, 3, or 7."));
            return 0;
        }

        CraftStatsSnapshot snapshot = CombatStatsStore.queryCrafts(server, grainDays);

        source.sendSuccess(
                () -> Component.literal(
                        "StatGraph Craft debug: grain=" + grainDays
                                + "d, buckets=" + snapshot.bucketCount()
                                + ", totalCrafted=" + snapshot.totalCraftedItems()
                                + ", totalConsumed=" + snapshot.totalConsumedItems()
                ),
                false
        );

        source.sendSuccess(
                () -> Component.literal("crafted=" + Arrays.toString(snapshot.craftedItems())),
                false
        );

        source.sendSuccess(
                () -> Component.literal("consumed=" + Arrays.toString(snapshot.consumedItems())),
                false
        );

        return 1;
    }
}
