// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid, as recipes see them.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(List<ItemStack> items) {
}
