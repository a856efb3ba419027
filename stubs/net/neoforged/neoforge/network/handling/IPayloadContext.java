// Stand-in for NeoForge's IPayloadContext: what a handler knows of the connection a payload came on.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    /**
     * On the server, the player who sent the payload; on the client, the client's player.
     */
    Player player();
}
