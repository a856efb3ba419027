/*
 * Fixed set of graph pages, each pairing a tab label with the titles of its left and right charts;
 * the three strings of each constant map in order to displayName, leftChartTitle and
 * rightChartTitle.
 */
package com.valvoza.statgraphmod.client.screen;

public enum StatGraphPage {
    COMBAT("Combat", "Hostile Mob Kills", "Player Deaths"),
    BLOCKS("Blocks", "Blocks Broken", "Blocks Placed"),
    CRAFTS("Crafts", "Crafted Items", "Consumed Items");

    private final String displayName;
    private final String leftChartTitle;
    private final String rightChartTitle;

    StatGraphPage(String displayName, String leftChartTitle, String rightChartTitle) {
        this.displayName = displayName;
        this.leftChartTitle = leftChartTitle;
        this.rightChartTitle = rightChartTitle;
    }

    public String displayName() {
        return this.displayName;
    }

    public String leftChartTitle() {
        return this.leftChartTitle;
    }

    public String rightChartTitle() {
        return this.rightChartTitle;
    }
}
