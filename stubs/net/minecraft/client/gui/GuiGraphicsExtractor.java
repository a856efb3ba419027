// Stand-in for Minecraft's GuiGraphicsExtractor: paints a frame's rectangles and texts onto an AWT
// image at the GUI scale, and keeps each text it draws. As in the game, a text color is ARGB and a
// text whose alpha byte is 0 is not drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image, int guiScale) {
        this.graphics = image.createGraphics();
        this.graphics.scale(guiScale, guiScale);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        this.graphics.setColor(new Color(color, true));
        this.graphics.fillRect(x0, y0, x1 - x0, y1 - y0);
    }

    public void text(Font font, String text, int x, int y, int color) {
        if ((color & 0xFF000000) == 0) {
            return;
        }
        this.texts.add(text);
        this.graphics.setFont(font.awtFont);
        this.graphics.setColor(new Color(color, true));
        this.graphics.drawString(text, x, y + font.metrics.getAscent());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * Draws the tooltip box at once, beside the mouse; it is the last thing a frame draws.
     */
    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        String string = text.getString();
        this.fill(x + 8, y - 16, x + 14 + font.width(string), y - 4, 0xF0100010);
        this.text(font, string, x + 11, y - 15, 0xFFFFFFFF);
    }

    /**
     * The texts drawn so far, in order.
     */
    public List<String> texts() {
        return this.texts;
    }
}
