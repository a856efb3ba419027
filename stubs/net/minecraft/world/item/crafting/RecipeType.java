// Stand-in for Minecraft's RecipeType: the kind of recipe a lookup asks for.
package net.minecraft.world.item.crafting;

public final class RecipeType<T> {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>();

    private RecipeType() {
    }
}
