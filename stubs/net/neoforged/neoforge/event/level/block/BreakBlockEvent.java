// Stand-in for NeoForge's BreakBlockEvent: posted when a player breaks a block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class BreakBlockEvent extends Event {
    private final Player player;

    public BreakBlockEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return this.player;
    }
}
