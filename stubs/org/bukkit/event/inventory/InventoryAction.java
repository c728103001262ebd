// Stand-in for the Bukkit API's InventoryAction: what a click does to the slot.
package org.bukkit.event.inventory;

public enum InventoryAction {
    /**
     * Bukkit has more actions than these, such as PLACE_ALL and SWAP_WITH_CURSOR.
     */
    PICKUP_ALL, PICKUP_HALF, DROP_ONE_SLOT, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
