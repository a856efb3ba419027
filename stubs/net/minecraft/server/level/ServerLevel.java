// Stand-in for Minecraft's ServerLevel: a server-side level with its clock, saved data and recipes.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private final RecipeManager recipeManager;
    private long gameTime;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage, RecipeManager recipeManager) {
        super(server, false);
        this.dataStorage = dataStorage;
        this.recipeManager = recipeManager;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /**
     * The host's clock: time passes by setting the game time in ticks.
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public DimensionDataStorage getDataStorage() {
        return this.dataStorage;
    }

    public RecipeManager recipeAccess() {
        return this.recipeManager;
    }
}
