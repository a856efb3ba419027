/*
 * Defines the in-game key binding for opening the stats screen, K by default, under a category
 * registered with the mod id as both namespace and path.
 */
package com.valvoza.statgraphmod.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.valvoza.statgraphmod.StatGraphMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public final class StatGraphKeyMappings {
    private StatGraphKeyMappings() {
    }

    /**
     * Must stay above OPEN_STATS: static fields initialize in order, and the mapping's constructor
     * reads this category.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(StatGraphMod.MOD_ID, StatGraphMod.MOD_ID));

    public static final KeyMapping OPEN_STATS = new KeyMapping(
            "key.statgraphmod.open_stats",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORY
    );
}
