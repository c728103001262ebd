package com.norsavan.seller.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads gui.yml, messages.yml and levels.yml from the data folder, first saving the copy from the
 * jar for any file that is missing there; an owner's edited copy is never overwritten.
 */
public class ConfigManager {
    private final FileConfiguration guiConfig;
    private final FileConfiguration messagesConfig;
    private final FileConfiguration levelsConfig;

    public ConfigManager(JavaPlugin plugin) {
        guiConfig = load(plugin, "gui.yml");
        messagesConfig = load(plugin, "messages.yml");
        levelsConfig = load(plugin, "levels.yml");
    }

    private static FileConfiguration load(JavaPlugin plugin, String name) {
        File file = new File(plugin.getDataFolder(), name);
        // Checked first because saveResource without replace logs a warning when the file already
        // exists. It also creates the data folder.
        if (!file.exists()) {
            plugin.saveResource(name, false);
        }
        // A broken file loads as an empty configuration, so every read falls back to its default.
        return YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getGuiConfig() {
        return guiConfig;
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public FileConfiguration getLevelsConfig() {
        return levelsConfig;
    }
}
