package com.norsavan.seller.listeners;

import com.norsavan.seller.FunSeller;
import com.norsavan.seller.gui.SellerGUI;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Routes clicks in the seller GUI and auto-sells matching items on pickup.
 */
public class SellerListener implements Listener {
    
    private final FunSeller plugin;
    
    public SellerListener(FunSeller plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        Inventory inventory = event.getClickedInventory();
        
        // Clicks outside any inventory window report no clicked inventory; bail out before reading
        // the holder.
        if (inventory == null) return;
        
        // Check if this is the seller GUI by its holder
        if (!(inventory.getHolder() instanceof SellerGUI)) {
            // A shift-click or double-click in the player's own inventory would move stacks into
            // or out of an open seller GUI, so those are cancelled too.
            if ((event.isShiftClick() || event.getAction() == InventoryAction.COLLECT_TO_CURSOR)
                    && event.getView().getTopInventory().getHolder() instanceof SellerGUI) {
                event.setCancelled(true);
            }
            return;
        }
        
        // Cancel as soon as the click is known to land in the seller GUI, before any item checks,
        // so even clicks on empty slots or unknown items can never move stacks in or out.
        event.setCancelled(true);
        
        ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType().isAir()) return;
        
        // Check if this item has a seller item key
        String itemKey = SellerGUI.getItemKey(plugin, clickedItem.getType());
        if (itemKey != null) {
            // Handle click based on click type
            int slot = event.getSlot();
            if (event.isLeftClick()) {
                SellerGUI.handleLeftClick(player, plugin, clickedItem.getType(), itemKey, inventory, slot);
            } else if (event.isRightClick()) {
                SellerGUI.handleRightClick(player, plugin, clickedItem.getType(), itemKey, inventory, slot);
            } else if (event.getAction().toString().contains("DROP")) {
                SellerGUI.toggleAutoSell(player, plugin, clickedItem.getType(), itemKey, inventory, slot);
            }
            return;
        }
        
        // Check if this is an other item
        ConfigurationSection otherItems = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.other_items");
        if (otherItems != null) {
            // The first other-items entry whose material matches wins; two entries sharing a
            // material make the later one unreachable by click.
            for (String key : otherItems.getKeys(false)) {
                String configMaterial = otherItems.getString(key + ".material", "");
                if (configMaterial.equalsIgnoreCase(clickedItem.getType().name())) {
                    SellerGUI.handleOtherItemClick(player, plugin, key, inventory, event.getSlot());
                    return;
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem().getItemStack();
        
        // Check if auto-sell is enabled for this item
        if (SellerGUI.isAutoSellEnabled(player, item.getType(), plugin)) {
            // Cancel the pickup and handle auto-sell
            // The ground entity is removed along with cancelling, so the stack is sold exactly
            // once and cannot be picked up again. Without an economy nothing is paid, so the
            // pickup goes ahead and the stack is kept.
            if (plugin.getEconomy() != null) {
                event.setCancelled(true);
                event.getItem().remove();
            }
            SellerGUI.handleAutoSell(player, plugin, item.getType(), item.getAmount());
        }
    }
}
