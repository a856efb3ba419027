/*
 * Shows a two-chart statistics screen for one of three pages (combat, blocks, crafts) at a grain
 * of 1, 3 or 7 in-game days per bar, with a text summary underneath. The `page` and `grainDays`
 * fields are the shared state: the buttons built in `init` change them through
 * `setPage`/`setGrainDays`, which grey out the selected buttons and ask the server for a fresh
 * snapshot. Each frame, `extractRenderState` reads the newest snapshot from that page's client
 * cache and draws the two bar panels, the summary and a hover tooltip. Until a snapshot with the
 * selected grain arrives, the charts show zeros and the summary shows a loading line.
 */
package com.valvoza.statgraphmod.client.screen;

import com.valvoza.statgraphmod.client.StatGraphClientNetwork;
import com.valvoza.statgraphmod.stats.BlockStatsClientCache;
import com.valvoza.statgraphmod.stats.BlockStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsClientCache;
import com.valvoza.statgraphmod.stats.CombatStatsSnapshot;
import com.valvoza.statgraphmod.stats.CombatStatsStore;
import com.valvoza.statgraphmod.stats.CraftStatsClientCache;
import com.valvoza.statgraphmod.stats.CraftStatsSnapshot;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StatGraphScreen extends Screen {
    /**
     * Number of bars per chart; slot 0 is the oldest period and slot 19 the current one, as
     * `periodLabel` counts back from the last slot.
     */
    private static final int BAR_COUNT = 20;
    /**
     * Zero series drawn while no matching snapshot is cached; it is shared across frames and only
     * read here.
     */
    private static final long[] EMPTY_VALUES = new long[BAR_COUNT];
    /**
     * Colours are packed ARGB ints with alpha in the top byte, so 0xBB here gives a partly
     * transparent panel.
     */
    private static final int PANEL_BACKGROUND = 0xBB0D0F14;
    private static final int PANEL_BORDER = 0xFF5F6878;
    private static final int PANEL_INNER_BORDER = 0x665F9CFF;
    private static final int PANEL_HEADER = 0x221A6B9B;
    private static final int GRID_LINE = 0x22FFFFFF;
    private static final int GRID_LINE_STRONG = 0x36FFFFFF;
    private static final int AXIS_COLOR = 0xFF8F98AA;
    private static final int TREND_SHADOW = 0xAA000000;
    private static final int TREND_GLOW = 0xAA62C6FF;
    private static final int TREND_LINE = 0xFFEAF8FF;
    /**
     * Bar colours; bar i uses entry (i + paletteOffset) % 8, so each chart cycles through the
     * palette from its own starting point.
     */
    private static final int[] BAR_PALETTE = new int[] {
            0xFF5BE56B,
            0xFF8AF26E,
            0xFF51D999,
            0xFF52C9FF,
            0xFF76A7FF,
            0xFF4F79FF,
            0xFF6C63FF,
            0xFFAA79FF
    };

    /**
     * Current selection; `init` does not reset these, so rebuilding the screen keeps the chosen
     * page and grain and only recreates the buttons.
     */
    private StatGraphPage page = StatGraphPage.COMBAT;
    private int grainDays = 1;

    /**
     * Null until `init` runs, which is why `updateButtonStates` checks each one.
     */
    private Button combatButton;
    private Button blocksButton;
    private Button craftsButton;
    private Button oneDayButton;
    private Button threeDayButton;
    private Button sevenDayButton;

    public StatGraphScreen() {
        super(Component.translatable("screen.statgraphmod.title"));
    }

    @Override
    protected void init() {
        super.init();

        // Lays out one centred row of six buttons: total width is 54*3 + 4*2 + 10 + 42*3 + 4*2 =
        // 314, so on a 400-wide screen the row starts at x = 43.
        int y = 28;
        int gap = 4;
        int groupGap = 10;
        int pageButtonWidth = 54;
        int grainButtonWidth = 42;
        int buttonHeight = 18;

        int totalWidth = pageButtonWidth * 3 + gap * 2 + groupGap + grainButtonWidth * 3 + gap * 2;
        int startX = (this.width - totalWidth) / 2;

        this.combatButton = Button.builder(Component.literal("Combat"), button -> setPage(StatGraphPage.COMBAT))
                .bounds(startX, y, pageButtonWidth, buttonHeight)
                .build();
        this.blocksButton = Button.builder(Component.literal("Blocks"), button -> setPage(StatGraphPage.BLOCKS))
                .bounds(startX + pageButtonWidth + gap, y, pageButtonWidth, buttonHeight)
                .build();
        this.craftsButton = Button.builder(Component.literal("Crafts"), button -> setPage(StatGraphPage.CRAFTS))
                .bounds(startX + (pageButtonWidth + gap) * 2, y, pageButtonWidth, buttonHeight)
                .build();

        // The grain group starts after the three page buttons, their two gaps and the wider group
        // gap, i.e. 180 px right of `startX`.
        int grainStartX = startX + pageButtonWidth * 3 + gap * 2 + groupGap;
        this.oneDayButton = Button.builder(Component.literal("1d"), button -> setGrainDays(1))
                .bounds(grainStartX, y, grainButtonWidth, buttonHeight)
                .build();
        this.threeDayButton = Button.builder(Component.literal("3d"), button -> setGrainDays(3))
                .bounds(grainStartX + grainButtonWidth + gap, y, grainButtonWidth, buttonHeight)
                .build();
        this.sevenDayButton = Button.builder(Component.literal("7d"), button -> setGrainDays(7))
                .bounds(grainStartX + (grainButtonWidth + gap) * 2, y, grainButtonWidth, buttonHeight)
                .build();

        addRenderableWidget(this.combatButton);
        addRenderableWidget(this.blocksButton);
        addRenderableWidget(this.craftsButton);
        addRenderableWidget(this.oneDayButton);
        addRenderableWidget(this.threeDayButton);
        addRenderableWidget(this.sevenDayButton);

        // Buttons are synced to the current state before the first request, so the selected page
        // and grain already appear inactive on opening.
        updateButtonStates();
        requestSnapshot();
    }

    private void setPage(StatGraphPage nextPage) {
        // Clicking the already-selected page sends no new request; the button is normally inactive
        // in that state anyway.
        if (this.page == nextPage) {
            return;
        }
        this.page = nextPage;
        updateButtonStates();
        requestSnapshot();
    }

    private void setGrainDays(int nextGrainDays) {
        // Same guard as `setPage`: only a real grain change triggers a new server request.
        if (this.grainDays == nextGrainDays) {
            return;
        }
        this.grainDays = nextGrainDays;
        updateButtonStates();
        requestSnapshot();
    }

    /**
     * Each button is active exactly when it is not the current choice, so the disabled button
     * doubles as the selection marker.
     */
    private void updateButtonStates() {
        if (this.combatButton != null) {
            this.combatButton.active = this.page != StatGraphPage.COMBAT;
        }
        if (this.blocksButton != null) {
            this.blocksButton.active = this.page != StatGraphPage.BLOCKS;
        }
        if (this.craftsButton != null) {
            this.craftsButton.active = this.page != StatGraphPage.CRAFTS;
        }
        if (this.oneDayButton != null) {
            this.oneDayButton.active = this.grainDays != 1;
        }
        if (this.threeDayButton != null) {
            this.threeDayButton.active = this.grainDays != 3;
        }
        if (this.sevenDayButton != null) {
            this.sevenDayButton.active = this.grainDays != 7;
        }
    }

    /**
     * Sends a request for the current page and grain without waiting; the answer is read back
     * later by `currentStats` from the page's client cache.
     */
    private void requestSnapshot() {
        switch (this.page) {
            case COMBAT -> StatGraphClientNetwork.requestCombatStats(this.grainDays);
            case BLOCKS -> StatGraphClientNetwork.requestBlockStats(this.grainDays);
            case CRAFTS -> StatGraphClientNetwork.requestCraftStats(this.grainDays);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.centeredText(this.font, "StatGraph: " + this.page.displayName(), this.width / 2, 10, 0xFFFFFFFF);

        CurrentStats stats = currentStats();
        // A null `stats` means nothing usable is cached yet; zero arrays keep the chart code on a
        // single path.
        long[] leftValues = stats == null ? EMPTY_VALUES : stats.leftValues();
        long[] rightValues = stats == null ? EMPTY_VALUES : stats.rightValues();

        int outerMargin = 14;
        int panelGap = 12;
        int topY = 54;
        int summaryHeight = 56;
        int bottomMargin = 8;
        // Panel height is what remains after the title, button row, summary block, 18 px spacing
        // and bottom margin, limited to 82..130; e.g. height 240 gives 240 - 136 = 104.
        int panelHeight = this.height - topY - summaryHeight - 18 - bottomMargin;
        panelHeight = clamp(panelHeight, 82, 130);

        // Two equal panels split the width minus margins and gap, but never below 140 each; e.g.
        // width 427 gives (427 - 28 - 12) / 2 = 193, while a width under 320 lets the pair run
        // past the screen edges.
        int panelWidth = (this.width - outerMargin * 2 - panelGap) / 2;
        panelWidth = Math.max(140, panelWidth);
        int totalPanelWidth = panelWidth * 2 + panelGap;
        int startX = (this.width - totalPanelWidth) / 2;
        int leftX = startX;
        int rightX = startX + panelWidth + panelGap;

        HoveredBar hoveredBar = null;
        // Both panels are drawn on every frame, and each returns the bar under the mouse; if both
        // reported one, the right panel's result would win.
        HoveredBar hoveredLeft = drawChartPanel(guiGraphics, leftX, topY, panelWidth, panelHeight,
                this.page.leftChartTitle(), leftValues, mouseX, mouseY);
        if (hoveredLeft != null) {
            hoveredBar = hoveredLeft;
        }
        HoveredBar hoveredRight = drawChartPanel(guiGraphics, rightX, topY, panelWidth, panelHeight,
                this.page.rightChartTitle(), rightValues, mouseX, mouseY);
        if (hoveredRight != null) {
            hoveredBar = hoveredRight;
        }

        // The summary starts 16 px below the panels.
        drawSummary(guiGraphics, startX, topY + panelHeight + 16, totalPanelWidth, stats);

        // The tooltip needs `stats` because the period label is derived from the snapshot's game
        // time and grain.
        if (stats != null && hoveredBar != null) {
            String periodText = periodLabel(stats, hoveredBar.slot());
            String tooltipText = hoveredBar.title() + " | " + periodText + " | " + hoveredBar.value();
            guiGraphics.setTooltipForNextFrame(this.font, Component.literal(tooltipText), mouseX, mouseY);
        }
    }

    /**
     * Converts the page's snapshot into the page-neutral `CurrentStats`. It returns null when the
     * cache is empty or holds a snapshot for a different grain, so data from the previous grain is
     * never drawn after switching. Series map left/right as kills/deaths, broken/placed and
     * crafted/consumed.
     */
    private CurrentStats currentStats() {
        switch (this.page) {
            case COMBAT -> {
                CombatStatsSnapshot snapshot = CombatStatsClientCache.latest();
                if (snapshot == null || snapshot.grainDays() != this.grainDays) {
                    return null;
                }
                return new CurrentStats(StatGraphPage.COMBAT, snapshot.grainDays(), snapshot.currentGameTime(),
                        snapshot.bucketCount(), snapshot.hostileMobKills(), snapshot.playerDeaths(),
                        snapshot.totalHostileMobKills(), snapshot.totalPlayerDeaths());
            }
            case BLOCKS -> {
                BlockStatsSnapshot snapshot = BlockStatsClientCache.latest();
                if (snapshot == null || snapshot.grainDays() != this.grainDays) {
                    return null;
                }
                return new CurrentStats(StatGraphPage.BLOCKS, snapshot.grainDays(), snapshot.currentGameTime(),
                        snapshot.bucketCount(), snapshot.blocksBroken(), snapshot.blocksPlaced(),
                        snapshot.totalBlocksBroken(), snapshot.totalBlocksPlaced());
            }
            case CRAFTS -> {
                CraftStatsSnapshot snapshot = CraftStatsClientCache.latest();
                if (snapshot == null || snapshot.grainDays() != this.grainDays) {
                    return null;
                }
                return new CurrentStats(StatGraphPage.CRAFTS, snapshot.grainDays(), snapshot.currentGameTime(),
                        snapshot.bucketCount(), snapshot.craftedItems(), snapshot.consumedItems(),
                        snapshot.totalCraftedItems(), snapshot.totalConsumedItems());
            }
            // Any other page value yields null and so renders as the loading state.
            default -> {
                return null;
            }
        }
    }

    /**
     * Draws one framed chart with title, max label, grid, 20 bars, trend line and axis labels, and
     * returns the bar under the mouse or null.
     */
    private HoveredBar drawChartPanel(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height, String title,
                                      long[] values, int mouseX, int mouseY) {
        drawPanelFrame(guiGraphics, x, y, width, height);

        // The y-axis top is rounded up to a tidy value so bars never overflow; e.g. a max of 37
        // scales against 50.
        long max = max(values);
        long upper = niceUpperBound(max);
        // The accent colour comes from the title's hash, so a given chart title always gets the
        // same colour.
        int paletteOffset = paletteOffset(title);
        int titleAccent = BAR_PALETTE[paletteOffset];
        guiGraphics.fill(x + 8, y + 9, x + 13, y + 14, titleAccent);
        guiGraphics.fill(x + 9, y + 10, x + 12, y + 13, brightenColor(titleAccent, 48));
        guiGraphics.text(this.font, title, x + 18, y + 7, 0xFFF8FAFF);
        String maxText = "max " + max;
        guiGraphics.text(this.font, maxText, x + width - this.font.width(maxText) - 8, y + 7, 0xFFC1C7D2);

        // Plot area sits 10 px in from each side and 27 px below the panel top (below the 24 px
        // header), leaving 13 px under the baseline for the axis labels.
        int chartX = x + 10;
        int chartY = y + 27;
        int chartWidth = width - 20;
        int chartHeight = height - 40;
        int baselineY = chartY + chartHeight;

        drawChartGrid(guiGraphics, chartX, chartY, chartWidth, chartHeight);

        // Bar width is the space left after gaps split over 20 bars, at least 2; e.g. chartWidth
        // 173 gives gap 1, barWidth (173 - 19) / 20 = 7, used width 159, and a 7 px left inset to
        // centre the bars.
        int gap = chartWidth < 180 ? 1 : 2;
        int barWidth = Math.max(2, (chartWidth - gap * (BAR_COUNT - 1)) / BAR_COUNT);
        int usedWidth = barWidth * BAR_COUNT + gap * (BAR_COUNT - 1);
        int startX = chartX + (chartWidth - usedWidth) / 2;
        int[] pointX = new int[BAR_COUNT];
        int[] pointY = new int[BAR_COUNT];
        int[] pointColor = new int[BAR_COUNT];
        HoveredBar hoveredBar = null;

        for (int i = 0; i < BAR_COUNT; i++) {
            // Series shorter than 20 are padded with zeros and extra entries are ignored.
            long value = i < values.length ? values[i] : 0L;
            int bx = startX + i * (barWidth + gap);
            // Bar height is value / upper of the plot height; e.g. value 37, upper 50, chartHeight
            // 64 gives 37 * 64 / 50 = 47 px.
            int bh = upper <= 0L ? 0 : (int) Math.min(chartHeight, value * chartHeight / upper);
            // Any positive value gets at least one pixel so it stays distinguishable from zero.
            if (value > 0L && bh == 0) {
                bh = 1;
            }

            // Hovering counts over the bar's full column up to the plot top, not just the filled
            // part, so short and empty bars can still be pointed at.
            boolean hovered = mouseX >= bx && mouseX < bx + barWidth && mouseY >= chartY && mouseY <= baselineY;
            int color = BAR_PALETTE[(i + paletteOffset) % BAR_PALETTE.length];
            if (hovered) {
                color = brightenColor(color, 30);
                hoveredBar = new HoveredBar(title, i, value);
            }

            drawStyledBar(guiGraphics, bx, baselineY, barWidth, bh, color, hovered, i);
            // Trend points sit at the top centre of each bar.
            pointX[i] = bx + barWidth / 2;
            pointY[i] = baselineY - bh;
            pointColor[i] = color;
        }

        // `max` ignores negatives and starts at zero, so an all-zero series draws no trend line.
        if (max > 0L) {
            drawTrendLine(guiGraphics, pointX, pointY, pointColor);
        }

        // Labels the covered span and grain; e.g. grain 3 gives "last 60d" and "3d / bar".
        String rangeText = "last " + BAR_COUNT * this.grainDays + "d";
        String grainText = this.grainDays + "d / bar";
        guiGraphics.text(this.font, rangeText, chartX, baselineY + 5, AXIS_COLOR);
        guiGraphics.text(this.font, grainText, chartX + chartWidth - this.font.width(grainText), baselineY + 5, AXIS_COLOR);
        return hoveredBar;
    }

    /**
     * Draws the four-row, two-column summary under the charts, or a loading line while `stats` is
     * null.
     */
    private void drawSummary(GuiGraphicsExtractor guiGraphics, int x, int y, int width, CurrentStats stats) {
        if (stats == null) {
            guiGraphics.centeredText(this.font, "Loading server stats...", this.width / 2, y, 0xFFA0A0A0);
            return;
        }

        // Range sums cover only the 20 visible buckets, whereas the totals come straight from the
        // snapshot.
        long rangeLeft = sum(stats.leftValues());
        long rangeRight = sum(stats.rightValues());
        String peakLeft = peakText(stats, stats.leftValues());
        String peakRight = peakText(stats, stats.rightValues());

        int leftX = x;
        // The right column begins halfway across the combined panel width.
        int rightX = x + width / 2;
        int lineY = y;

        switch (stats.page()) {
            case COMBAT -> drawCombatSummary(guiGraphics, stats, leftX, rightX, lineY, rangeLeft, rangeRight, peakLeft, peakRight);
            case BLOCKS -> drawBlockSummary(guiGraphics, stats, leftX, rightX, lineY, rangeLeft, rangeRight, peakLeft, peakRight);
            case CRAFTS -> drawCraftSummary(guiGraphics, stats, leftX, rightX, lineY, rangeLeft, rangeRight, peakLeft, peakRight);
        }
    }

    private void drawCombatSummary(GuiGraphicsExtractor guiGraphics, CurrentStats stats, int leftX, int rightX, int lineY,
                                   long rangeKills, long rangeDeaths, String peakKills, String peakDeaths) {
        // Kills per death to two decimals; e.g. 12 kills and 5 deaths give "2.40", and zero deaths
        // always show "inf", even with zero kills.
        String kd = stats.totalRight() == 0L
                ? "inf"
                : String.format(Locale.ROOT, "%.2f", (double) stats.totalLeft() / stats.totalRight());

        guiGraphics.text(this.font, "Range Kills: " + rangeKills, leftX, lineY, 0xFFD0D0D0);
        guiGraphics.text(this.font, "Range Deaths: " + rangeDeaths, rightX, lineY, 0xFFD0D0D0);
        lineY += 12;
        guiGraphics.text(this.font, "Peak Kills: " + peakKills, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Peak Deaths: " + peakDeaths, rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "Total Kills: " + stats.totalLeft(), leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Total Deaths: " + stats.totalRight(), rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "K/D: " + kd, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Buckets: " + stats.bucketCount(), rightX, lineY, 0xFFA0A0A0);
    }

    private void drawBlockSummary(GuiGraphicsExtractor guiGraphics, CurrentStats stats, int leftX, int rightX, int lineY,
                                  long rangeBroken, long rangePlaced, String peakBroken, String peakPlaced) {
        // Placed minus broken, so it goes negative when more blocks were broken than placed.
        long netPlaced = stats.totalRight() - stats.totalLeft();

        guiGraphics.text(this.font, "Range Broken: " + rangeBroken, leftX, lineY, 0xFFD0D0D0);
        guiGraphics.text(this.font, "Range Placed: " + rangePlaced, rightX, lineY, 0xFFD0D0D0);
        lineY += 12;
        guiGraphics.text(this.font, "Peak Broken: " + peakBroken, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Peak Placed: " + peakPlaced, rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "Total Broken: " + stats.totalLeft(), leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Total Placed: " + stats.totalRight(), rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "Net Placed: " + netPlaced, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Buckets: " + stats.bucketCount(), rightX, lineY, 0xFFA0A0A0);
    }

    private void drawCraftSummary(GuiGraphicsExtractor guiGraphics, CurrentStats stats, int leftX, int rightX, int lineY,
                                  long rangeCrafted, long rangeConsumed, String peakCrafted, String peakConsumed) {
        // Crafted per consumed to two decimals, "n/a" when both totals are zero and "inf" when
        // only consumption is zero.
        String ratio = stats.totalRight() == 0L
                ? stats.totalLeft() == 0L ? "n/a" : "inf"
                : String.format(Locale.ROOT, "%.2f", (double) stats.totalLeft() / stats.totalRight());

        guiGraphics.text(this.font, "Range Crafted: " + rangeCrafted, leftX, lineY, 0xFFD0D0D0);
        guiGraphics.text(this.font, "Range Consumed: " + rangeConsumed, rightX, lineY, 0xFFD0D0D0);
        lineY += 12;
        guiGraphics.text(this.font, "Peak Crafted: " + peakCrafted, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Peak Consumed: " + peakConsumed, rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "Total Crafted: " + stats.totalLeft(), leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Total Consumed: " + stats.totalRight(), rightX, lineY, 0xFFA0A0A0);
        lineY += 12;
        guiGraphics.text(this.font, "Output/Input: " + ratio, leftX, lineY, 0xFFA0A0A0);
        guiGraphics.text(this.font, "Buckets: " + stats.bucketCount(), rightX, lineY, 0xFFA0A0A0);
    }

    /**
     * Returns "0" for an empty or non-positive series; otherwise the value with its period, e.g.
     * "14 @ Days 39-41". Ties resolve to the earliest slot because `maxIndex` only moves on a
     * strictly larger value.
     */
    private String peakText(CurrentStats stats, long[] values) {
        int index = maxIndex(values);
        long value = index < 0 ? 0L : values[index];
        if (value <= 0L || index < 0) {
            return "0";
        }
        return value + " @ " + periodLabel(stats, index);
    }

    /**
     * Maps a slot to its in-game day range: the current day from game time is divided into
     * grain-sized periods, and slot s is (19 - s) periods before the current one. E.g. current day
     * 45 at grain 3 is period 15; slot 17 is period 13, days 39-41, and slot 19 is "Days 45-47
     * now". The combat store's ticks-per-day constant is used for every page.
     */
    private String periodLabel(CurrentStats stats, int slot) {
        long currentMcDay = stats.currentGameTime() / CombatStatsStore.TICKS_PER_MC_DAY;
        long currentPeriod = currentMcDay / stats.grainDays();
        long period = currentPeriod - (BAR_COUNT - 1 - slot);
        long startDay = period * stats.grainDays();
        long endDay = startDay + stats.grainDays() - 1L;
        // Periods that end before day 0 exist only on young worlds; e.g. day 5 at grain 7 makes
        // slot 18 span days -7..-1.
        if (endDay < 0L) {
            return "before Day 0";
        }
        startDay = Math.max(0L, startDay);
        boolean current = slot == BAR_COUNT - 1;
        if (stats.grainDays() == 1) {
            return current ? "Day " + startDay + " now" : "Day " + startDay;
        }
        return current ? "Days " + startDay + "-" + endDay + " now" : "Days " + startDay + "-" + endDay;
    }

    /**
     * Layers the panel background, a header band down to y + 23, a one-pixel outer border, a top
     * inner highlight and a faint line under the header.
     */
    private void drawPanelFrame(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fill(x, y, x + width, y + height, PANEL_BACKGROUND);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + 23, PANEL_HEADER);

        guiGraphics.fill(x, y, x + width, y + 1, PANEL_BORDER);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, PANEL_BORDER);
        guiGraphics.fill(x, y, x + 1, y + height, PANEL_BORDER);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, PANEL_BORDER);

        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + 2, PANEL_INNER_BORDER);
        guiGraphics.fill(x + 1, y + 23, x + width - 1, y + 24, 0x335F9CFF);
    }

    /**
     * Draws horizontal lines at 1/4, 2/4 and 3/4 of the height, vertical lines every five bars
     * placed by proportion of the plot width, then the baseline and a brighter left axis.
     */
    private void drawChartGrid(GuiGraphicsExtractor guiGraphics, int chartX, int chartY, int chartWidth, int chartHeight) {
        int baselineY = chartY + chartHeight;
        for (int i = 1; i <= 3; i++) {
            int gy = baselineY - (chartHeight * i / 4);
            guiGraphics.fill(chartX, gy, chartX + chartWidth, gy + 1, GRID_LINE);
        }

        for (int i = 5; i < BAR_COUNT; i += 5) {
            int gx = chartX + chartWidth * i / BAR_COUNT;
            guiGraphics.fill(gx, chartY, gx + 1, baselineY, GRID_LINE);
        }

        guiGraphics.fill(chartX, baselineY, chartX + chartWidth, baselineY + 1, AXIS_COLOR);
        guiGraphics.fill(chartX, chartY, chartX + 1, baselineY, GRID_LINE_STRONG);
    }

    /**
     * Fills paint over one another, so order matters: offset shadow, dark full body, mid tone on
     * the upper half, bright top quarter, side edges, stripes, top highlight, then the hover
     * outline. A zero-height bar draws nothing, not even on hover.
     */
    private void drawStyledBar(GuiGraphicsExtractor guiGraphics, int x, int baselineY, int width, int height, int color,
                               boolean hovered, int index) {
        if (height <= 0) {
            return;
        }

        int topY = baselineY - height;
        int bottomColor = multiplyColor(color, 0.56D);
        int bodyColor = multiplyColor(color, 0.82D);
        int topColor = brightenColor(color, hovered ? 70 : 42);
        int shadowColor = 0x77000000;

        if (hovered) {
            guiGraphics.fill(x - 2, topY - 2, x + width + 2, baselineY + 2, withAlpha(color, 72));
        }

        guiGraphics.fill(x + 1, topY + 1, x + width + 1, baselineY + 1, shadowColor);
        guiGraphics.fill(x, topY, x + width, baselineY, bottomColor);
        // The mid tone covers at least one pixel so even a 1 px bar keeps its lighter face.
        int upperBodyY = topY + Math.max(1, height / 2);
        guiGraphics.fill(x, topY, x + width, upperBodyY, bodyColor);

        int shineHeight = Math.max(1, height / 4);
        guiGraphics.fill(x, topY, x + width, Math.min(baselineY, topY + shineHeight), topColor);
        // Side highlights need at least 4 px of width or they would cover most of the bar.
        if (width >= 4) {
            guiGraphics.fill(x, topY, x + 1, baselineY, brightenColor(color, 28));
            guiGraphics.fill(x + width - 1, topY, x + width, baselineY, multiplyColor(color, 0.42D));
        }
        drawBarPattern(guiGraphics, x, topY, width, baselineY, color, index);

        guiGraphics.fill(x, topY, x + width, topY + 1, brightenColor(color, 72));
        if (hovered) {
            drawBarOutline(guiGraphics, x, topY, width, baselineY, TREND_LINE);
        }
    }

    private void drawBarPattern(GuiGraphicsExtractor guiGraphics, int x, int topY, int width, int baselineY, int color,
                                int index) {
        // Bars 3 px or less in width or height get no pattern because the stripes would fill them.
        if (width <= 3 || baselineY - topY <= 3) {
            return;
        }

        int stripeColor = withAlpha(brightenColor(color, 70), 112);
        // Shifting each bar's stripe start by index % 4 staggers the stripes between neighbouring
        // bars.
        int offset = index % 4;
        for (int py = topY + offset; py < baselineY; py += 4) {
            guiGraphics.fill(x + 1, py, x + width - 1, py + 1, stripeColor);
        }

        if (width >= 7) {
            int glintColor = withAlpha(0xFFFFFF, 70);
            for (int py = topY + 2 + offset; py < baselineY; py += 8) {
                // The glint moves one pixel right every 4 rows and wraps within width - 4; e.g.
                // width 7 cycles through x + 2..x + 4.
                int px = x + 2 + ((py - topY) / 4) % Math.max(1, width - 4);
                guiGraphics.fill(px, py, Math.min(x + width - 1, px + 2), py + 1, glintColor);
            }
        }
    }

    /**
     * Draws a one-pixel rectangle just outside the bar's edges, so it does not cover the bar's own
     * pixels.
     */
    private void drawBarOutline(GuiGraphicsExtractor guiGraphics, int x, int topY, int width, int baselineY, int color) {
        guiGraphics.fill(x - 1, topY - 1, x + width + 1, topY, color);
        guiGraphics.fill(x - 1, baselineY, x + width + 1, baselineY + 1, color);
        guiGraphics.fill(x - 1, topY, x, baselineY, color);
        guiGraphics.fill(x + width, topY, x + width + 1, baselineY, color);
    }

    /**
     * Each segment is drawn three times, one pixel lower, level and higher, giving a three-pixel
     * stroke with a dark shadow under a bright core; markers come last so they sit on top.
     */
    private void drawTrendLine(GuiGraphicsExtractor guiGraphics, int[] pointX, int[] pointY, int[] pointColor) {
        for (int i = 0; i < pointX.length - 1; i++) {
            drawPixelLine(guiGraphics, pointX[i], pointY[i] + 1, pointX[i + 1], pointY[i + 1] + 1, TREND_SHADOW);
            drawPixelLine(guiGraphics, pointX[i], pointY[i], pointX[i + 1], pointY[i + 1], TREND_GLOW);
            drawPixelLine(guiGraphics, pointX[i], pointY[i] - 1, pointX[i + 1], pointY[i + 1] - 1, TREND_LINE);
        }

        for (int i = 0; i < pointX.length; i++) {
            drawPointMarker(guiGraphics, pointX[i], pointY[i], pointColor[i]);
        }
    }

    /**
     * A 5x5 dark square, a 3x3 light square and a single centre pixel tinted from the bar colour.
     */
    private void drawPointMarker(GuiGraphicsExtractor guiGraphics, int x, int y, int color) {
        guiGraphics.fill(x - 2, y - 2, x + 3, y + 3, 0x99000000);
        guiGraphics.fill(x - 1, y - 1, x + 2, y + 2, TREND_LINE);
        guiGraphics.fill(x, y, x + 1, y + 1, brightenColor(color, 58));
    }

    /**
     * Integer Bresenham line for any direction: `err` tracks the error with dy stored negative,
     * and each step moves in x, y or both. Both endpoints are drawn, one fill per pixel.
     */
    private static void drawPixelLine(GuiGraphicsExtractor guiGraphics, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0);
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;

        while (true) {
            guiGraphics.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) {
                break;
            }

            int e2 = err * 2;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * `floorMod` keeps the index in 0..7 even when `hashCode` is negative.
     */
    private static int paletteOffset(String title) {
        return Math.floorMod(title.hashCode(), BAR_PALETTE.length);
    }

    /**
     * Adds the same amount to each RGB channel, saturating at 255, and keeps alpha.
     */
    private static int brightenColor(int color, int amount) {
        int a = color & 0xFF000000;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return a | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales each RGB channel by the factor, truncating, and keeps alpha; e.g. 0x5B (91) at 0.56
     * becomes 50.
     */
    private static int multiplyColor(int color, double factor) {
        int a = color & 0xFF000000;
        int r = clampColor((int) (((color >> 16) & 0xFF) * factor));
        int g = clampColor((int) (((color >> 8) & 0xFF) * factor));
        int b = clampColor((int) ((color & 0xFF) * factor));
        return a | (r << 16) | (g << 8) | b;
    }

    /**
     * Replaces the alpha byte with the clamped value and keeps RGB.
     */
    private static int withAlpha(int color, int alpha) {
        return (clampColor(alpha) << 24) | (color & 0xFFFFFF);
    }

    private static int clampColor(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Plain total used for the range figures; an empty array sums to zero.
     */
    private static long sum(long[] values) {
        long sum = 0L;
        for (long value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Starts at zero, so the result is never negative and an empty array gives 0.
     */
    private static long max(long[] values) {
        long max = 0L;
        for (long value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Index of the first largest element, or -1 for an empty array; unlike `max`, it can point at
     * a negative value.
     */
    private static int maxIndex(long[] values) {
        if (values.length == 0) {
            return -1;
        }
        int index = 0;
        long max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns the smallest value of the form 1, 2, 5 or 10 times a power of ten that is at least
     * `value`; e.g. 37 gives 50, 100 gives 100 and 7 gives 10. Non-positive input returns 1 so the
     * bar-height division always has a positive divisor.
     */
    private static long niceUpperBound(long value) {
        if (value <= 0L) {
            return 1L;
        }

        long pow10 = 1L;
        // The second condition stops `pow10` before multiplying by 10 would overflow a long.
        while (pow10 * 10L < value && pow10 <= Long.MAX_VALUE / 10L) {
            pow10 *= 10L;
        }

        long[] steps = new long[] {1L, 2L, 5L, 10L};
        for (long step : steps) {
            long candidate = step * pow10;
            if (candidate >= value) {
                return candidate;
            }
        }

        return 10L * pow10;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returning false keeps a single-player world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Page-neutral snapshot view; left and right match the page's left and right chart titles, and
     * the totals are the snapshot's all-time counts.
     */
    private record CurrentStats(StatGraphPage page, int grainDays, long currentGameTime, int bucketCount,
                                long[] leftValues, long[] rightValues, long totalLeft, long totalRight) {
    }

    /**
     * The chart title, the 0-based slot and the value of the bar under the mouse, used to build
     * the tooltip.
     */
    private record HoveredBar(String title, int slot, long value) {
    }
}
