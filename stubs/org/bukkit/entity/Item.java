// Stand-in for the Bukkit API's Item: a stack lying on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();

    void remove();
}
