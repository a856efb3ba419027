// Stand-in for Minecraft's Font: an AWT sans-serif face of the game font's 8-pixel height.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
            .getFontMetrics(this.awtFont);

    public int width(String text) {
        return this.metrics.stringWidth(text);
    }
}
