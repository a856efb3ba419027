// Stand-in for Minecraft's Level: a world on one side, with the server that runs it.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public abstract class Level {
    private final MinecraftServer server;
    private final boolean clientSide;

    protected Level(MinecraftServer server, boolean clientSide) {
        this.server = server;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public MinecraftServer getServer() {
        return this.server;
    }
}
