/*
 * Tracks per-player, per-item levelling on top of the plugin's database handler and the levels
 * config. Item totals and levels are read and written through the handler, keyed by the player's
 * UUID string. Thresholds and multipliers come from entries under the levels section, keyed by
 * level number. addProgress ties these together: it adds sold items, compares the cumulative total
 * with the current level's threshold in 64-item stacks, and raises the level by one when a next
 * level is configured.
 */
package com.norsavan.seller.data;

import com.norsavan.seller.FunSeller;
import com.norsavan.seller.utils.ColorUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class LevelManager {
    private final FunSeller plugin;

    public LevelManager(FunSeller plugin) {
        this.plugin = plugin;
    }

    public int getPlayerLevel(Player player, String itemKey) {
        return plugin.getDatabaseHandler().getPlayerLevel(player.getUniqueId().toString(), itemKey);
    }

    public void setPlayerLevel(Player player, String itemKey, int level) {
        plugin.getDatabaseHandler().setPlayerLevel(player.getUniqueId().toString(), itemKey, level);
    }

    public int getCurrentStacks(Player player, String itemKey) {
        int totalItems = plugin.getDatabaseHandler().getTotalItems(player.getUniqueId().toString(), itemKey);
        // Integer division counts only full 64-item stacks, so 150 items gives 2.
        return totalItems / 64;
    }

    public int getTotalItems(Player player, String itemKey) {
        return plugin.getDatabaseHandler().getTotalItems(player.getUniqueId().toString(), itemKey);
    }

    public int getRequiredStacks(int level) {
        ConfigurationSection levels = plugin.getConfigManager().getLevelsConfig().getConfigurationSection("levels");
        // Falls back to 7 stacks both when the levels section is missing and when this level has
        // no entry.
        if (levels != null && levels.contains(String.valueOf(level))) {
            return levels.getInt(level + ".required_stacks", 7);
        }
        return 7;
    }

    public double getMultiplier(int level) {
        ConfigurationSection levels = plugin.getConfigManager().getLevelsConfig().getConfigurationSection("levels");
        if (levels != null && levels.contains(String.valueOf(level))) {
            return levels.getDouble(level + ".multiplier", 1.0);
        }
        return 1.0;
    }

    public boolean isMaxLevel(int level) {
        ConfigurationSection levels = plugin.getConfigManager().getLevelsConfig().getConfigurationSection("levels");
        if (levels != null) {
            // A level is the highest when the config has no entry for the next number, so level 5
            // with keys 1 to 5 is max.
            return !levels.contains(String.valueOf(level + 1));
        }
        return true;
    }

    public int getStacksToNextLevel(Player player, String itemKey) {
        int level = getPlayerLevel(player, itemKey);
        int currentStacks = getCurrentStacks(player, itemKey);
        int requiredStacks = getRequiredStacks(level);
        return requiredStacks - currentStacks;
    }

    public double getPlayerMultiplier(Player player, String itemKey) {
        return getMultiplier(getPlayerLevel(player, itemKey));
    }

    public boolean addProgress(Player player, String itemKey, int amount) {
        // The total is stored before it is read back, so the check below sees the items just
        // added.
        plugin.getDatabaseHandler().addTotalItems(player.getUniqueId().toString(), itemKey, amount);
        int level = getPlayerLevel(player, itemKey);
        int totalItems = getTotalItems(player, itemKey);
        int requiredStacks = getRequiredStacks(level);
        int requiredItems = requiredStacks * 64;

        // Example: at level 1 with 7 required stacks, the total must reach 448. The level rises by
        // at most one per call, even if the total already covers later thresholds.
        if (totalItems >= requiredItems && !isMaxLevel(level)) {
            setPlayerLevel(player, itemKey, level + 1);
            String message = ColorUtils.translateColors(plugin.getConfigManager().getMessagesConfig().getString("messages.level-up", "cff00Поздравляем! Вы достигли уровня %level%! Множитель: %multiplier%x")
                    .replace("%level%", String.valueOf(level + 1))
                    .replace("%multiplier%", String.format("%.2f", getMultiplier(level + 1))));
            player.sendMessage(message);
            return true;
        }
        return false;
    }
}
