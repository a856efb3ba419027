// Stand-in for Minecraft's RecipeHolder: a recipe as the recipe manager hands it out.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T>(T value) {
}
