// Stand-in for the Bukkit API's Player: the members the plugin calls on an online player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    boolean performCommand(String command);
}
