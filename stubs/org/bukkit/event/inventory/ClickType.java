// Stand-in for the Bukkit API's ClickType: the mouse button or key of a click.
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Bukkit has more click types than these, such as SHIFT_RIGHT and DOUBLE_CLICK.
     */
    LEFT, RIGHT, DROP, SHIFT_LEFT
}
