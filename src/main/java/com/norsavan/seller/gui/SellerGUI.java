/*
 * Builds and drives a selling menu from the "gui" section of the GUI config, with sellable entries
 * under "items" and decorative or command entries under "other_items". openMainGUI fills and opens
 * the menu, and the click handlers do the following: right-click cycles the chosen amount,
 * left-click sells, the toggle flips auto-sell, and other-item clicks run commands. Each handler
 * saves the player's choices through the plugin's database handler and then redraws the touched
 * slots with updateItemLore. handleAutoSell pays for items outside the menu, finding the config
 * entry by material through getItemKey. Every sale pays through the plugin economy and then adds
 * progress to both the item's own track and the "global" track of a new LevelManager.
 */
package com.norsavan.seller.gui;

import com.norsavan.seller.FunSeller;
import com.norsavan.seller.data.LevelManager;
import com.norsavan.seller.utils.ColorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Marks an inventory as this menu: handleAutoSell decides whether to redraw the open inventory by
 * checking whether its holder is a SellerGUI.
 */
public class SellerGUI implements InventoryHolder {
    private final Inventory inventory;

    private SellerGUI(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Stops with a chat message when the "gui" section is absent. It places "other_items" first
     * and "items" second, so a sellable entry whose slot collides with a decorative one overwrites
     * it. Stored selections are read and may be reset before any lore is drawn.
     */
    public static void openMainGUI(Player player, FunSeller plugin) {
        ConfigurationSection guiSection = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui");
        if (guiSection == null) {
            player.sendMessage(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.error-config-not-found", "&#ff0000Ошибка: Конфигурация GUI не найдена!")));
            return;
        }

        String title = ColorUtils.translateColors(guiSection.getString("title", "&#f2f2f2Магазин продажи"));
        // Bukkit expects chest sizes in multiples of 9; the default 36 gives four rows of nine.
        int size = guiSection.getInt("size", 36);
        // The holder object is what later code uses to tell this menu apart from other open
        // inventories.
        Inventory inventory = Bukkit.createInventory(new SellerGUI(null), size, title);

        ConfigurationSection otherItems = guiSection.getConfigurationSection("other_items");
        if (otherItems != null) {
            // An entry is silently skipped when its section is missing, when it has no material or
            // no slots, or when its material name is unknown.
            for (String key : otherItems.getKeys(false)) {
                ConfigurationSection itemSection = otherItems.getConfigurationSection(key);
                if (itemSection == null) continue;
                String materialStr = itemSection.getString("material", "");
                String name = ColorUtils.translateColors(itemSection.getString("name", ""));
                List<String> lore = itemSection.getStringList("lore");
                List<Integer> slots = itemSection.getIntegerList("slots");

                if (materialStr.isEmpty() || slots.isEmpty()) continue;

                // getMaterial needs the exact enum constant name, so "STONE" resolves while
                // "stone" gives null and the entry is skipped.
                Material material = Material.getMaterial(materialStr);
                if (material == null) continue;

                ItemStack item = new ItemStack(material);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(name);
                    if (!lore.isEmpty()) {
                        List<String> coloredLore = new ArrayList<>();
                        // Only the entry keyed "upgrade_category" gets its placeholders filled
                        // from the "global" level track; updateUpgradeCategory repeats this same
                        // fill after every sale so the numbers stay current.
                        if (key.equals("upgrade_category")) {
                            LevelManager levelManager = new LevelManager(plugin);
                            if (levelManager != null) {
                                int level = levelManager.getPlayerLevel(player, "global");
                                int currentStacks = levelManager.getCurrentStacks(player, "global");
                                int requiredStacks = levelManager.getRequiredStacks(level);
                                double multiplier = levelManager.getMultiplier(level);
                                boolean isMaxLevel = levelManager.isMaxLevel(level);

                                for (String line : lore) {
                                    // At max level, "%stacks_to_next%" becomes fixed text instead
                                    // of a count. "%multiplier%" is printed with two decimals, so
                                    // a multiplier of 1.5 shows as "1.50".
                                    line = line.replace("%level%", String.valueOf(level))
                                            .replace("%current_stacks%", String.valueOf(currentStacks))
                                            .replace("%required%", String.valueOf(requiredStacks))
                                            .replace("%stacks_to_next%", isMaxLevel ? "Максимальный уровень" : String.valueOf(levelManager.getStacksToNextLevel(player, "global")))
                                            .replace("%multiplier%", String.format("%.2f", multiplier));
                                    coloredLore.add(ColorUtils.translateColors(line));
                                }
                            } else {
                                coloredLore.add(ColorUtils.translateColors("&#ff0000Ошибка: LevelManager не инициализирован"));
                            }
                        } else {
                            for (String line : lore) {
                                coloredLore.add(ColorUtils.translateColors(line));
                            }
                        }
                        meta.setLore(coloredLore);
                    }
                    // The flags hide attribute and enchantment lines, so only the configured lore
                    // shows under the name.
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
                    item.setItemMeta(meta);
                }

                // One built item is put into every listed slot; any slot outside 0 to size-1 is
                // skipped, so slot 40 in a 36-slot menu is ignored.
                for (int slot : slots) {
                    if (slot >= 0 && slot < size) {
                        inventory.setItem(slot, item);
                    }
                }
            }
        }

        ConfigurationSection items = guiSection.getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection itemSection = items.getConfigurationSection(key);
                if (itemSection == null) continue;
                // A missing "slot" defaults to -1, which the range check below rejects.
                int slot = itemSection.getInt("slot", -1);
                Material material = Material.getMaterial(itemSection.getString("material", ""));
                String name = ColorUtils.translateColors(itemSection.getString("name", ""));
                if (material == null || slot < 0 || slot >= size) continue;

                // Selections are stored per player UUID string and per item key, so each sellable
                // entry remembers its own amount.
                String selectedCategory = plugin.getDatabaseHandler().getSelectedCategory(player.getUniqueId().toString(), key);
                // A missing or stale selection is reset to "1" and saved back, so later
                // left-clicks can parse it; an item whose amounts list offers no "1" gets its
                // first amount instead.
                List<String> amounts = itemSection.getStringList("amounts");
                if (selectedCategory == null || !amounts.contains(selectedCategory)) {
                    // With amounts ["16","64","ALL"] and nothing stored, no "1" is offered, so
                    // "16" is chosen and saved; with an empty list, "1" is saved.
                    selectedCategory = amounts.isEmpty() || amounts.contains("1") ? "1" : amounts.get(0);
                    plugin.getDatabaseHandler().setSelectedCategory(player.getUniqueId().toString(), key, selectedCategory);
                }

                ItemStack item = new ItemStack(material);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(name);
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
                    item.setItemMeta(meta);
                }
                // Called after the meta is saved because updateItemLore reads the meta back and
                // replaces the whole lore.
                updateItemLore(player, plugin, item, key, material);
                inventory.setItem(slot, item);
            }
        }

        player.openInventory(inventory);
    }

    /**
     * Moves the player's stored amount one step along the item's "amounts" list, announces the
     * choice, and redraws the clicked slot.
     */
    public static void handleRightClick(Player player, FunSeller plugin, Material material, String itemKey, Inventory inventory, int slot) {
        ConfigurationSection itemSection = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items." + itemKey);
        if (itemSection == null) {
            player.sendMessage(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.error-item-not-found", "&#ff0000Ошибка: Предмет не найден в конфигурации!")));
            return;
        }

        String selected = plugin.getDatabaseHandler().getSelectedCategory(player.getUniqueId().toString(), itemKey);
        List<String> amounts = itemSection.getStringList("amounts");
        // A selection not in the list gives index -1, so the cycle restarts at the first entry.
        // Past the last entry it wraps to entry 0. An empty amounts list leaves nothing to select.
        if (amounts.isEmpty()) return;
        int index = amounts.indexOf(selected);
        // With amounts ["1","16","ALL"]: a stored "16" (index 1) becomes "ALL", and a stored "ALL"
        // (index 2) wraps back to "1".
        String newSelected = (index + 1 < amounts.size()) ? amounts.get(index + 1) : amounts.get(0);
        plugin.getDatabaseHandler().setSelectedCategory(player.getUniqueId().toString(), itemKey, newSelected);

        // "ALL" uses its own message key; any other amount fills "%category%" with the number
        // followed by the unit text.
        String messageKey = newSelected.equals("ALL") ? "messages.category-all" : "messages.category-selected";
        String message = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString(messageKey,
                newSelected.equals("ALL") ? "&#f58719Вы выбрали продавать все предметы" : "&#f58719Вы выбрали категорию cff00%category%"));
        player.sendMessage(message.replace("%category%", newSelected.equals("ALL") ? "ВСЁ шт" : newSelected + " шт"));

        // Redrawing the clicked slot moves the highlight in the lore to the new amount.
        ItemStack item = inventory.getItem(slot);
        if (item != null) {
            updateItemLore(player, plugin, item, itemKey, material);
            inventory.setItem(slot, item);
        }
    }

    /**
     * Sells the stored amount of the material from the player's inventory. The steps run in order:
     * count check, economy check, item removal, payment, sale message, progress, and redraw.
     * Payment comes only after removal succeeds.
     */
    public static void handleLeftClick(Player player, FunSeller plugin, Material material, String itemKey, Inventory inventory, int slot) {
        ConfigurationSection itemSection = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items." + itemKey);
        if (itemSection == null) {
            player.sendMessage(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.error-item-not-found", "&#ff0000Ошибка: Предмет не найден в конфигурации!")));
            return;
        }

        String selected = plugin.getDatabaseHandler().getSelectedCategory(player.getUniqueId().toString(), itemKey);
        double price = itemSection.getDouble("price_per_item", 0.0);
        boolean counts = itemSection.getBoolean("counts", false);
        double countsPrice = itemSection.getDouble("counts_price", 1.0);

        // "ALL" sells every matching item the player holds right now; any other selection is
        // parsed as a whole number, so a stored "64" sells 64.
        int sellAmount = selected.equals("ALL") ? getItemCount(player, material) : Integer.parseInt(selected);
        String insufficientMessage = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.insufficient-items", "&#fe0000[✘] Ошибка! &fНе достаточно предметов в инвентаре!"));
        // Under "ALL", holding none of the material gives 0, which is rejected here with the same
        // message as a shortfall.
        if (sellAmount <= 0 || getItemCount(player, material) < sellAmount) {
            player.sendMessage(insufficientMessage);
            return;
        }

        // Without an economy nothing could be paid, so the sale stops before any item is removed.
        if (plugin.getEconomy() == null) {
            player.sendMessage(ColorUtils.translateColors("&#ff0000Ошибка: Экономика не доступна! Продажа не выполнена."));
            return;
        }

        // When removal reports false, the method returns before any deposit, message or progress.
        if (!removeItems(player, material, sellAmount)) {
            player.sendMessage(insufficientMessage);
            return;
        }

        LevelManager levelManager = new LevelManager(plugin);
        double multiplier = levelManager.getPlayerMultiplier(player, itemKey);
        // With price_per_item 2.5, 64 items and a multiplier of 1.2, the payout is 2.5 × 64 × 1.2
        // = 192.0.
        double totalPrice = price * sellAmount * multiplier;

        // With "counts" on, progress is the amount times counts_price cut to a whole number: 10
        // items at 1.5 give 15, and 3 items at 0.5 give 1.
        int progressAmount = counts ? (int)(sellAmount * countsPrice) : sellAmount;

        String itemName = ColorUtils.translateColors(plugin.getConfigManager().getGuiConfig().getString("gui.items." + itemKey + ".name", material.name()));
        String soldMessage = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.sold", "cff00Продано %amount% %item_name% за &#f58719%total%"));
        plugin.getEconomy().depositPlayer(player, totalPrice);

        player.sendMessage(soldMessage.replace("%amount%", String.valueOf(sellAmount))
                .replace("%item_name%", itemName)
                .replace("%total%", String.format("%.2f", totalPrice)));

        // Progress goes to both the item track and the "global" track, but only the item track's
        // result decides whether every slot is redrawn.
        boolean levelUp = levelManager.addProgress(player, itemKey, progressAmount);
        levelManager.addProgress(player, "global", progressAmount);

        // The redraw steps run only when an inventory was passed in.
        if (inventory != null) {
            // The upgrade item is rebuilt because the "global" progress it shows has just changed.
            updateUpgradeCategory(player, plugin, inventory);
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                updateItemLore(player, plugin, item, itemKey, material);
                inventory.setItem(slot, item);
            }
            if (levelUp) {
                // A level-up can change multipliers, and every price line depends on one, so all
                // sellable slots are redrawn.
                updateAllItems(player, plugin, inventory);
            }
        }
    }

    /**
     * Flips the stored auto-sell flag for this player and item, announces the new state, and
     * redraws the slot so the status line matches. It does not check that the key exists in the
     * config.
     */
    public static void toggleAutoSell(Player player, FunSeller plugin, Material material, String itemKey, Inventory inventory, int slot) {
        boolean currentState = plugin.getDatabaseHandler().isAutoSellEnabled(player.getUniqueId().toString(), itemKey);
        boolean newState = !currentState;
        plugin.getDatabaseHandler().setAutoSellState(player.getUniqueId().toString(), itemKey, newState);

        String itemName = ColorUtils.translateColors(plugin.getConfigManager().getGuiConfig().getString("gui.items." + itemKey + ".name", material.name()));
        String messageKey = newState ? "messages.auto-sell-enabled" : "messages.auto-sell-disabled";
        String message = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString(messageKey,
                newState ? "♈[✔] &fУспешно ♈включена &fавто продажа ресурсов!" : "♈[✔] &fУспешно &#fe0000выключена &fавто продажа ресурсов!"));
        // "%item%" gets the configured name with its colour codes stripped.
        player.sendMessage(message.replace("%item%", ChatColor.stripColor(itemName)));

        ItemStack item = inventory.getItem(slot);
        if (item != null) {
            updateItemLore(player, plugin, item, itemKey, material);
            inventory.setItem(slot, item);
        }
    }

    /**
     * Runs each non-empty string in the entry's "action" list as a command issued by the player,
     * in list order; entries without actions do nothing.
     */
    public static void handleOtherItemClick(Player player, FunSeller plugin, String itemKey, Inventory inventory, int slot) {
        ConfigurationSection itemSection = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.other_items." + itemKey);
        if (itemSection == null) return;

        List<String> actions = itemSection.getStringList("action");
        for (String action : actions) {
            if (!action.isEmpty()) {
                player.performCommand(action);
            }
        }
    }

    /**
     * Unconfigured materials report false; configured ones use the flag of the first matching
     * "items" key.
     */
    public static boolean isAutoSellEnabled(Player player, Material material, FunSeller plugin) {
        String itemKey = getItemKey(plugin, material);
        if (itemKey == null) return false;
        return plugin.getDatabaseHandler().isAutoSellEnabled(player.getUniqueId().toString(), itemKey);
    }

    /**
     * Pays for `amount` items of the material and adds progress without removing anything from the
     * player's inventory, so the caller is responsible for the items themselves. It returns
     * quietly when the material is not configured or auto-sell is off for the player.
     */
    public static void handleAutoSell(Player player, FunSeller plugin, Material material, int amount) {
        String itemKey = getItemKey(plugin, material);
        if (itemKey == null) return;

        ConfigurationSection itemSection = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items." + itemKey);
        if (itemSection == null) return;

        if (!isAutoSellEnabled(player, material, plugin)) return;

        double price = itemSection.getDouble("price_per_item", 0.0);
        boolean counts = itemSection.getBoolean("counts", false);
        double countsPrice = itemSection.getDouble("counts_price", 1.0);

        LevelManager levelManager = new LevelManager(plugin);
        double multiplier = levelManager.getPlayerMultiplier(player, itemKey);
        // Same formula as a menu sale: 32 items at 0.5 with a multiplier of 2.0 pay 32.0.
        double totalPrice = price * amount * multiplier;

        int progressAmount = counts ? (int)(amount * countsPrice) : amount;

        String itemName = ColorUtils.translateColors(plugin.getConfigManager().getGuiConfig().getString("gui.items." + itemKey + ".name", material.name()));
        String autoSellMessage = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.auto-sell", "cff00Автопродажа: Продано %amount% %item_name% за $%total%"));
        // A zero or negative amount stops here, before any payment, message or progress.
        if (amount <= 0) return;
        if (plugin.getEconomy() != null) {
            plugin.getEconomy().depositPlayer(player, totalPrice);
        } else {
            player.sendMessage(ColorUtils.translateColors("&#ff0000Ошибка: Экономика не доступна! Автопродажа не выполнена."));
            return;
        }

        player.sendMessage(autoSellMessage.replace("%amount%", String.valueOf(amount))
                .replace("%item_name%", itemName)
                .replace("%total%", String.format("%.2f", totalPrice)));

        // As with a menu sale, both tracks gain progress, and only the item track's level-up
        // triggers a full redraw.
        boolean levelUp = levelManager.addProgress(player, itemKey, progressAmount);
        levelManager.addProgress(player, "global", progressAmount);

        // The player's top inventory is redrawn only when it is the seller menu, so a chest or
        // other container the player has open is left as it is.
        Inventory topInventory = player.getOpenInventory().getTopInventory();
        if (topInventory != null && topInventory.getHolder() instanceof SellerGUI) {
            updateUpgradeCategory(player, plugin, topInventory);
            String slotKey = getItemKey(plugin, material);
            if (slotKey != null) {
                ConfigurationSection itemSectionForSlot = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items." + slotKey);
                if (itemSectionForSlot != null) {
                    // The slot comes from the config entry, because no clicked slot is known on
                    // this path.
                    int slot = itemSectionForSlot.getInt("slot", -1);
                    // Checked against the open inventory's real size, since this path never built
                    // the menu itself.
                    if (slot >= 0 && slot < topInventory.getSize()) {
                        ItemStack item = topInventory.getItem(slot);
                        if (item != null) {
                            updateItemLore(player, plugin, item, slotKey, material);
                            topInventory.setItem(slot, item);
                        }
                    }
                }
            }
            if (levelUp) {
                updateAllItems(player, plugin, topInventory);
            }
        }
    }

    /**
     * Rebuilds the whole lore from scratch on every call, in this order: sell hint, price, blank,
     * toggle hint, auto-sell status, blank, configure hint, one line per amount, blank, then the
     * progress block or a "not counted" line. The display name is left as it is.
     */
    private static void updateItemLore(Player player, FunSeller plugin, ItemStack item, String itemKey, Material material) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        String selected = plugin.getDatabaseHandler().getSelectedCategory(player.getUniqueId().toString(), itemKey);
        List<String> amounts = plugin.getConfigManager().getGuiConfig().getStringList("gui.items." + itemKey + ".amounts");
        boolean autoSell = plugin.getDatabaseHandler().isAutoSellEnabled(player.getUniqueId().toString(), itemKey);
        double basePrice = plugin.getConfigManager().getGuiConfig().getDouble("gui.items." + itemKey + ".price_per_item", 0.0);
        boolean counts = plugin.getConfigManager().getGuiConfig().getBoolean("gui.items." + itemKey + ".counts", false);
        double countsPrice = plugin.getConfigManager().getGuiConfig().getDouble("gui.items." + itemKey + ".counts_price", 1.0);

        LevelManager levelManager = new LevelManager(plugin);
        double multiplier = levelManager.getPlayerMultiplier(player, itemKey);
        // The displayed unit price already includes the multiplier: a base of 2.0 with a
        // multiplier of 1.25 shows "2.50".
        double effectivePrice = basePrice * multiplier;

        boolean progressEnabled = plugin.getConfigManager().getGuiConfig().getBoolean("gui.items." + itemKey + ".progress", false);
        int progressMax = plugin.getConfigManager().getGuiConfig().getInt("gui.items." + itemKey + ".progress_max", 0);
        int totalItems = plugin.getDatabaseHandler().getTotalItems(player.getUniqueId().toString(), itemKey);

        List<String> lore = new ArrayList<>();
        // These colour values are inserted wherever the templates below hold "%color%", once the
        // template is picked by selection or auto-sell state.
        String selectedColor = plugin.getConfigManager().getMessagesConfig().getString("gui.colors.selected-category", "cff00");
        String unselectedColor = plugin.getConfigManager().getMessagesConfig().getString("gui.colors.unselected-category", "d7e01b");
        String autosellEnabledColor = plugin.getConfigManager().getMessagesConfig().getString("gui.colors.autosell-enabled", "cff00");
        String autosellDisabledColor = plugin.getConfigManager().getMessagesConfig().getString("gui.colors.autosell-disabled", "db0304");

        lore.add(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("gui.sell-button", "&#f58719[ЛКМ] &fпродать")));
        lore.add(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("gui.price", "&fЦена за &#ebfb04 1 шт&f: &#f58719%price%").replace("%price%", String.format("%.2f", effectivePrice))));
        lore.add("");
        lore.add(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("gui.autosell-toggle", "&#f58719[СКМ или Q] &fпереключить автоскупку.")));
        lore.add(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("gui.autosell-status", "&fАвто скупка: &#%color%%status%")
                .replace("%color%", autoSell ? autosellEnabledColor : autosellDisabledColor)
                .replace("%status%", autoSell ? "включена" : "выключена")));
        lore.add("");
        lore.add(ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("gui.configure-button", "&#f58719[ПКМ] &fнастроить")));
        for (String amount : amounts) {
            // The match is an exact string comparison, so the line equal to the stored selection
            // is the only one that gets the selected colour.
            String color = amount.equals(selected) ? selectedColor : unselectedColor;
            String display = plugin.getConfigManager().getMessagesConfig().getString("gui.category", "&8&l>> &7Продать &#%color% %amount% шт").replace("%color%", color).replace("%amount%", amount);
            lore.add(ColorUtils.translateColors(display));
        }
        lore.add("");

        // Requiring progress_max above zero also keeps maxItems from being zero in the division
        // below.
        if (progressEnabled && progressMax > 0) {
            String materialName = ColorUtils.translateColors(plugin.getConfigManager().getGuiConfig().getString("gui.items." + itemKey + ".name", material.name()));
            int maxItems = progressMax * 64; // progress_max в стаках
            // With progress_max 10 the cap is 640 items, so 320 sold shows "50.00" and 1000 sold
            // is held at "100.00".
            double progressPercent = Math.min(100.0, (totalItems * 100.0) / maxItems);

            String progressEnabledMsg = plugin.getConfigManager().getMessagesConfig().getString("gui.progress-enabled", "&#cff00Для прокачки засчитывается");
            lore.add(ColorUtils.translateColors(progressEnabledMsg));

            String progressMaxMsg = plugin.getConfigManager().getMessagesConfig().getString("gui.progress-max", "&#cff00Максимум %progress_max% стаков %material_name%");
            progressMaxMsg = progressMaxMsg.replace("%progress_max%", String.valueOf(progressMax))
                    .replace("%material_name%", materialName);
            lore.add(ColorUtils.translateColors(progressMaxMsg));

            String progressCurrentMsg = plugin.getConfigManager().getMessagesConfig().getString("gui.progress-current", "&#cff00Текущий прогресс: %progress_percent%%");
            progressCurrentMsg = progressCurrentMsg.replace("%progress_percent%", String.format("%.2f", progressPercent));
            lore.add(ColorUtils.translateColors(progressCurrentMsg));

            // The weight line appears only when "counts" is on, matching the progress rule used in
            // the sale methods.
            if (counts) {
                String countsMsg = plugin.getConfigManager().getMessagesConfig().getString("gui.counts-progress", "&f(1 единица предмета считается как &#ffff55%counts_price% шт.&f)");
                // Shown as configured without trailing zeros, so 2 shows as 2 and 1.5 as 1.5,
                // the weight progress uses.
                countsMsg = countsMsg.replace("%counts_price%", BigDecimal.valueOf(countsPrice).stripTrailingZeros().toPlainString());
                lore.add(ColorUtils.translateColors(countsMsg));
            }
        } else {
            String progressDisabledMsg = plugin.getConfigManager().getMessagesConfig().getString("gui.progress-disabled", "&#ff0000Этот предмет не засчитывается в прогресс");
            lore.add(ColorUtils.translateColors(progressDisabledMsg));
        }

        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
    }

    /**
     * Rebuilds the "upgrade_category" item from the "global" level track and places it in each
     * configured slot that fits this inventory. Unlike the build in openMainGUI, it sets the lore
     * even when the configured list is empty. It returns without change when the entry, its
     * material or its slots are missing.
     */
    private static void updateUpgradeCategory(Player player, FunSeller plugin, Inventory inventory) {
        if (inventory == null) return;

        ConfigurationSection otherItems = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.other_items.upgrade_category");
        if (otherItems == null) return;

        String materialStr = otherItems.getString("material", "");
        String name = ColorUtils.translateColors(otherItems.getString("name", ""));
        List<String> lore = otherItems.getStringList("lore");
        List<Integer> slots = otherItems.getIntegerList("slots");

        if (materialStr.isEmpty() || slots.isEmpty()) return;

        Material material = Material.getMaterial(materialStr);
        if (material == null) return;

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            List<String> coloredLore = new ArrayList<>();
            LevelManager levelManager = new LevelManager(plugin);
            if (levelManager != null) {
                int level = levelManager.getPlayerLevel(player, "global");
                int currentStacks = levelManager.getCurrentStacks(player, "global");
                int requiredStacks = levelManager.getRequiredStacks(level);
                int stacksToNext = levelManager.getStacksToNextLevel(player, "global");
                double multiplier = levelManager.getMultiplier(level);
                boolean isMaxLevel = levelManager.isMaxLevel(level);

                for (String line : lore) {
                    line = line.replace("%level%", String.valueOf(level))
                            .replace("%current_stacks%", String.valueOf(currentStacks))
                            .replace("%required%", String.valueOf(requiredStacks))
                            .replace("%stacks_to_next%", isMaxLevel ? "Максимальный уровень" : String.valueOf(stacksToNext))
                            .replace("%multiplier%", String.format("%.2f", multiplier));
                    coloredLore.add(ColorUtils.translateColors(line));
                }
            } else {
                coloredLore.add(ColorUtils.translateColors("&#ff0000Ошибка: LevelManager не инициализирован"));
            }
            meta.setLore(coloredLore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
        }

        // The slot bounds come from the passed inventory's own size, not from the configured menu
        // size.
        for (int slot : slots) {
            if (slot >= 0 && slot < inventory.getSize()) {
                inventory.setItem(slot, item);
            }
        }
    }

    /**
     * Redraws the lore of every configured sellable entry whose slot holds an item; empty slots
     * are not refilled, and entries with an unknown material or an out-of-range slot are skipped.
     */
    private static void updateAllItems(Player player, FunSeller plugin, Inventory inventory) {
        if (inventory == null) return;
        ConfigurationSection items = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items");
        if (items == null) return;

        for (String key : items.getKeys(false)) {
            ConfigurationSection itemSection = items.getConfigurationSection(key);
            if (itemSection == null) continue;
            int slot = itemSection.getInt("slot", -1);
            Material material = Material.getMaterial(itemSection.getString("material", ""));
            if (material == null || slot < 0 || slot >= inventory.getSize()) continue;
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                updateItemLore(player, plugin, item, key, material);
                inventory.setItem(slot, item);
            }
        }
    }

    /**
     * Adds up the stack sizes of every matching stack in getContents; for example, stacks of 64
     * and 20 give 84.
     */
    private static int getItemCount(Player player, Material material) {
        int count = 0;
        PlayerInventory inventory = player.getInventory();
        if (inventory == null) return 0;
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() == material) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Takes items from matching stacks in slot index order until the amount is reached. For
     * example, needing 100 with 64 in slot 0 and 64 in slot 3 clears slot 0, leaves 36 to take,
     * and sets slot 3 to 28.
     */
    private static boolean removeItems(Player player, Material material, int amount) {
        int remaining = amount;
        PlayerInventory inventory = player.getInventory();
        if (inventory == null) return false;
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null && item.getType() == material) {
                if (item.getAmount() >= remaining) {
                    item.setAmount(item.getAmount() - remaining);
                    // A stack brought down to zero is replaced by null so the slot ends up empty.
                    inventory.setItem(i, item.getAmount() > 0 ? item : null);
                    return true;
                } else {
                    remaining -= item.getAmount();
                    inventory.setItem(i, null);
                }
            }
        }
        // Reached only when the last matching stack did not cover the rest, or when no matching
        // stack exists; that is true only if amount was 0.
        return remaining == 0;
    }

    /**
     * Returns the first "items" key, in config order, whose material equals the given one, so when
     * two keys share a material the later one is never found; null means no config entry matches.
     */
    public static String getItemKey(FunSeller plugin, Material material) {
        ConfigurationSection items = plugin.getConfigManager().getGuiConfig().getConfigurationSection("gui.items");
        if (items == null) return null;
        for (String key : items.getKeys(false)) {
            String materialStr = items.getString(key + ".material", "");
            if (Material.getMaterial(materialStr) == material) {
                return key;
            }
        }
        return null;
    }
}
