// Stand-in for Minecraft's CraftingContainer: the slots of a crafting grid.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public class CraftingContainer implements Container {
    private final List<ItemStack> items;

    public CraftingContainer(List<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    /**
     * An out-of-range slot throws here; Minecraft's crafting grid gives an empty stack.
     */
    @Override
    public ItemStack getItem(int slot) {
        return this.items.get(slot);
    }

    public CraftingInput asCraftInput() {
        return new CraftingInput(this.items);
    }
}
