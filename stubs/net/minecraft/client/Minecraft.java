// Stand-in for Minecraft's client: its font, registered key mappings, open screen and player. Client
// and server share one process here, so the client's player is its connection's server-side player.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public final class Minecraft {
    /**
     * The GUI-scaled window size: 854 x 480 pixels at GUI scale 2.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public ServerPlayer player;
    public Screen screen;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the screen at the window's size, which builds its widgets, or closes the open one on
     * null.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
