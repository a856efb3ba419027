// Stand-in for Minecraft's RecipeManager: the server's crafting recipes, looked up by grid contents.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public final class RecipeManager {
    private final List<CraftingRecipe> recipes;

    public RecipeManager(List<CraftingRecipe> recipes) {
        this.recipes = recipes;
    }

    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(RecipeType<CraftingRecipe> type, CraftingInput input,
            Level level) {
        return this.recipes.stream().filter(recipe -> recipe.matches(input)).findFirst().map(RecipeHolder::new);
    }
}
