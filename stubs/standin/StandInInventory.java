// Stand-in server's inventory (no Minecraft server here): ItemStacks held by slot, for menus and
// for the player's own 36 slots.
package standin;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Tops up stacks of the same type to 64, then fills empty slots; returns how many did not fit. */
    public int addItem(ItemStack stack) {
        int remaining = stack.getAmount();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && remaining > 0; i++) {
                if (pass == 1 && items[i] == null) {
                    items[i] = new ItemStack(stack.getType(), 0);
                }
                if (items[i] != null && items[i].getType() == stack.getType()) {
                    int moved = Math.min(remaining, 64 - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    remaining -= moved;
                }
            }
        }
        return remaining;
    }
}
