// Stand-in for the game's item stack: an item id and a count (host stand-in, not the real game).
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
    private final String item;
    private final int count;

    /** Stand-in constructor: an item id such as "minecraft:stone". */
    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return count <= 0 || "minecraft:air".equals(item); }
    public int getCount() { return isEmpty() ? 0 : count; }    @Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
