/*
 * Draws StatGraphScreen into an image through the example host and checks the texts it outputs. It
 * covers opening the screen with the K key, each of the three pages with data from real events,
 * and the summary and hover texts for hand-built snapshots. Clicks and mouse positions use the
 * layout coordinates in the class comment, and the hover tooltip is the last text drawn. The
 * selected page and grain stay on the screen between clicks. A page shows a loading text while its
 * cached snapshot is missing or has a grain other than the selected one.
 */
package com.valvoza.statgraphmod.client.screen;

import static example.StatGraphExample.killZombie;
import static example.StatGraphExample.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvoza.statgraphmod.LoadedMod;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;
import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CraftStatsClientCache;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;
import example.StatGraphExample;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The screen is 427 x 240: the page buttons are centred on x 83, 141 and 199 and the grain buttons
 * on x 257, 303 and 349, all at y 37; bar i of the left chart spans x 31 + 8i to 37 + 8i.
 */
class StatGraphScreenTest {
    /**
     * Game time 240000 is the first tick of day 10, at the 24000-tick day that the 71999/72000
     * boundary in barLayout shows.
     */
    private static final int DAY_10 = 240_000;

    private final StatGraphExample.Server server = LoadedMod.startServer();

    @Test
    void pressingKOpensScreen() {
        // Closing the screen and clearing the cache first make the tick without a click a real
        // check that nothing opens by itself.
        Minecraft.getInstance().setScreen(null);
        CombatStatsClientCache.clear();
        post(new ClientTickEvent.Post());
        assertNull(Minecraft.getInstance().screen);

        KeyMapping.click(GLFW.GLFW_KEY_K);
        post(new ClientTickEvent.Post());
        assertInstanceOf(StatGraphScreen.class, Minecraft.getInstance().screen);
        // Opening the screen refills the cleared cache with combat stats at the default 1d grain.
        assertEquals(1, CombatStatsClientCache.latest().grainDays());
    }

    @Test
    void screenShowsEachPageWithItsData() throws IOException {
        StatGraphExample.setDay(this.server, 2);
        killZombie(this.server.player(), this.server.player());
        post(new BreakBlockEvent(this.server.player()));
        Minecraft.getInstance().setScreen(new StatGraphScreen());

        // x 185 lies in bar 19 (x 183 to 189), the current day, so the last text is that bar's
        // tooltip.
        List<String> combat = draw(185, 120);
        assertTrue(combat.containsAll(List.of("Combat", "Blocks", "Crafts", "1d", "3d", "7d", "StatGraph: Combat",
                "Hostile Mob Kills", "Player Deaths", "max 1", "last 20d", "1d / bar", "Range Kills: 1",
                "Peak Kills: 1 @ Day 2 now", "Total Kills: 1", "Range Deaths: 0", "Peak Deaths: 0", "Total Deaths: 0",
                "K/D: inf", "Buckets: 1")));
        assertEquals("Hostile Mob Kills | Day 2 now | 1", combat.get(combat.size() - 1));

        // 141 switches to the Blocks page and 303 to the 3d grain, so the chart shows 20 bars of 3
        // days (last 60d), and day 2 falls in the bucket for days 0 to 2.
        click(141);
        click(303);
        List<String> blocks = draw(0, 0);
        assertTrue(blocks.containsAll(List.of("StatGraph: Blocks", "Blocks Broken", "Blocks Placed", "last 60d",
                "3d / bar", "Range Broken: 1", "Range Placed: 0", "Peak Broken: 1 @ Days 0-2 now", "Peak Placed: 0",
                "Total Broken: 1", "Total Placed: 0", "Net Placed: -1", "Buckets: 1")));

        // The Crafts page at 7d shows 20 bars of 7 days, so last 140d; with both totals at 0, the
        // ratio reads n/a.
        click(199);
        click(349);
        List<String> crafts = draw(0, 0);
        assertTrue(crafts.containsAll(List.of("StatGraph: Crafts", "Crafted Items", "Consumed Items", "last 140d",
                "Range Crafted: 0", "Range Consumed: 0", "Peak Crafted: 0", "Peak Consumed: 0", "Total Crafted: 0",
                "Total Consumed: 0", "Output/Input: n/a", "Buckets: 1")));

        // With no cached snapshot for the open page, the screen shows the loading text instead of
        // a chart.
        CraftStatsClientCache.clear();
        assertTrue(draw(0, 0).contains("Loading server stats..."));
    }

    @Test
    void summaryAndPeriodTexts() throws IOException {
        Minecraft.getInstance().setScreen(new StatGraphScreen());
        long[] zeros = new long[20];
        // This snapshot has totals of 4 kills and 0 deaths but all-zero bars. K/D uses the totals
        // and gives inf, while the peaks come from the bars and stay 0.
        CombatStatsClientCache.setLatest(new CombatStatsSnapshot(1, DAY_10, 4L, 0L, 2, zeros, zeros));
        List<String> texts = draw(185, 120);
        assertTrue(texts.containsAll(List.of("K/D: inf", "Peak Kills: 0", "Peak Deaths: 0")));
        assertEquals("Hostile Mob Kills | Day 10 now | 0", texts.get(texts.size() - 1));

        // A 3d snapshot is not drawn while 1d is selected; the page shows the loading text
        // instead.
        CombatStatsClientCache.setLatest(new CombatStatsSnapshot(3, DAY_10, 4L, 0L, 2, zeros, zeros));
        assertTrue(draw(0, 0).contains("Loading server stats..."));

        // Selecting 3d now matches the cached grain. At day 10, bar 19 covers days 9 to 11, so bar
        // 16 is three buckets earlier and covers days 0 to 2.
        click(303);
        long[] kills = new long[20];
        kills[16] = 5;
        long[] deaths = new long[20];
        deaths[19] = 2;
        CombatStatsClientCache.setLatest(new CombatStatsSnapshot(3, DAY_10, 5L, 2L, 2, kills, deaths));
        // x 153 falls in bar 15 (x 151 to 157), whose days would be -3 to -1, so the tooltip reads
        // before Day 0. K/D is 5 / 2 = 2.50.
        texts = draw(153, 120);
        assertTrue(texts.containsAll(List.of("Peak Kills: 5 @ Days 0-2", "Peak Deaths: 2 @ Days 9-11 now", "K/D: 2.50")));
        assertEquals("Hostile Mob Kills | before Day 0 | 0", texts.get(texts.size() - 1));

        click(141);
        // Net placed is placed minus broken: 2 - 5 = -3. The 3d grain stays selected on the new
        // page, so the 3d snapshot is drawn.
        BlockStatsClientCache.setLatest(new BlockStatsSnapshot(3, DAY_10, 5L, 2L, 1, zeros, zeros));
        assertTrue(draw(0, 0).contains("Net Placed: -3"));

        click(199);
        // 8 crafted against 0 consumed gives inf, unlike the n/a shown when both totals are 0.
        CraftStatsClientCache.setLatest(new CraftStatsSnapshot(3, DAY_10, 8L, 0L, 1, zeros, zeros));
        texts = draw(0, 0);
        assertTrue(texts.contains("Output/Input: inf"));
        assertFalse(texts.contains("Loading server stats..."));
    }

    /**
     * All six buttons sit at y 37, so a click needs only the button's x.
     */
    private static void click(int buttonX) {
        Minecraft.getInstance().screen.mouseClicked(buttonX, 37);
    }

    /**
     * Every draw overwrites the same image file.
     */
    private static List<String> draw(int mouseX, int mouseY) throws IOException {
        return StatGraphExample.draw(new File("target/statgraph-test.png"), mouseX, mouseY);
    }
}
