// Stand-in for the Bukkit API's PlayerInventory: the inventory a player carries.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
