package com.norsavan.seller;

import com.norsavan.seller.config.ConfigManager;
import com.norsavan.seller.database.DatabaseHandler;
import com.norsavan.seller.database.SQLiteManager;
import com.norsavan.seller.gui.SellerGUI;
import com.norsavan.seller.listeners.SellerListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin: loads the configs, opens the database, takes the economy from the
 * server's services and registers the listener; the `seller` command opens the sell menu.
 */
public class FunSeller extends JavaPlugin {
    private ConfigManager configManager;
    private DatabaseHandler databaseHandler;
    private Economy economy;

    @Override
    public void onEnable() {
        // Configs first: saving them creates the data folder that database.db is opened in.
        configManager = new ConfigManager(this);
        databaseHandler = new SQLiteManager(this);
        databaseHandler.connect();

        // Without an economy the plugin stays up; SellerGUI tells the player on each sale.
        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        if (provider != null) {
            economy = provider.getProvider();
        } else {
            getLogger().warning("Экономика (Vault) не найдена, продажа недоступна!");
        }

        getServer().getPluginManager().registerEvents(new SellerListener(this), this);
    }

    @Override
    public void onDisable() {
        // Null if onEnable stopped before the database was created, so close is skipped then.
        if (databaseHandler != null) {
            databaseHandler.close();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any command of this plugin opens the menu: the name and arguments are not checked, and a
        // console sender gets nothing.
        if (sender instanceof Player) {
            SellerGUI.openMainGUI((Player) sender, this);
        }
        // Returning true keeps Bukkit from printing the command's usage.
        return true;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }

    /**
     * Null when no economy was registered at enable, so callers must check before selling.
     */
    public Economy getEconomy() {
        return economy;
    }
}
