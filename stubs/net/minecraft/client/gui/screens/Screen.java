// Stand-in for Minecraft's Screen: a full-window GUI with its buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Sizes the screen and builds its widgets anew, as Minecraft.setScreen does on opening it.
     */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        this.renderables.clear();
        this.init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : this.renderables) {
            button.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * The host's mouse click: presses the active button under the mouse.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        for (Button button : this.renderables) {
            if (button.active && button.isMouseOver(mouseX, mouseY)) {
                button.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }
}
