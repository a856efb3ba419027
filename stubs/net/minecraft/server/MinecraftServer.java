// Stand-in for Minecraft's MinecraftServer: one overworld whose saved data lives in the world save
// that the server was started on.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(Map<Identifier, Object> worldSave, RecipeManager recipeManager) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldSave), recipeManager);
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    /**
     * The host's world save: writes each dirty saved data into the world save.
     */
    public void saveAll() {
        this.overworld.getDataStorage().save();
    }
}
