// Stand-in for the Bukkit API's InventoryHolder: the owner that a menu is recognised by.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
