// Stand-in for Minecraft's ItemStack: a count of one item, named by its id.
package net.minecraft.world.item;

public final class ItemStack {
    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public String getItem() {
        return this.item;
    }

    public boolean isEmpty() {
        return this.count <= 0;
    }

    public int getCount() {
        return this.count;
    }
}
