// Stand-in for Minecraft's shapeless crafting recipe: it matches a grid whose filled slots hold its
// ingredients, one item id a slot, in any order, and assembles a copy of its result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingRecipe {
    private final List<String> ingredients;
    private final ItemStack result;

    public CraftingRecipe(List<String> ingredients, ItemStack result) {
        this.ingredients = ingredients.stream().sorted().toList();
        this.result = result;
    }

    public boolean matches(CraftingInput input) {
        return input.items().stream()
                .filter(stack -> !stack.isEmpty())
                .map(ItemStack::getItem)
                .sorted()
                .toList()
                .equals(this.ingredients);
    }

    public ItemStack assemble(CraftingInput input) {
        return new ItemStack(this.result.getItem(), this.result.getCount());
    }
}
