// Stand-in for the Bukkit API's HumanEntity: who clicks in an inventory.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
    InventoryView getOpenInventory();
}
