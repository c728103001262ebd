/*
 * Stores per-player, per-item seller state in a single SQLite table inside the plugin's data
 * folder, implementing the handler contract. connect opens one shared connection and creates the
 * table, and every other method runs its statement on that connection, so connect must come first.
 * Each row is keyed by player UUID and item key. Getters return null, false, 0 or 1 when no row
 * exists or a query fails, matching the column defaults. Setters upsert one column and carry the
 * row's other columns forward through subqueries. SQL errors are logged as severe and not
 * rethrown.
 */
package com.norsavan.seller.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

public class SQLiteManager implements DatabaseHandler {
    private final JavaPlugin plugin;
    /**
     * Single connection shared by every query method; set by connect and null until that succeeds.
     */
    private Connection connection;

    public SQLiteManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void connect() {
        try {
            File databaseFile = new File(plugin.getDataFolder(), "database.db");
            String url = "jdbc:sqlite:" + databaseFile;
            connection = DriverManager.getConnection(url);
            // Runs only after the connection opens, since it uses the connection field; if opening
            // throws, this step is skipped.
            createTables();
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при подключении к SQLite: " + e.getMessage());
        }
    }

    private void createTables() {
        // The composite primary key allows at most one row per player and item, which the INSERT
        // OR REPLACE upserts below rely on to find the row to replace.
        String sql = "CREATE TABLE IF NOT EXISTS player_data (" +
                "player_uuid TEXT NOT NULL, " +
                "item_key TEXT NOT NULL, " +
                "selected_category TEXT, " +
                "auto_sell BOOLEAN NOT NULL DEFAULT 0, " +
                "total_items INTEGER DEFAULT 0, " +
                "level INTEGER DEFAULT 1, " +
                "PRIMARY KEY (player_uuid, item_key)" +
                ");";

        try (Statement stmt = connection.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при создании таблиц: " + e.getMessage());
        }
    }

    @Override
    public void close() {
        // Skips closing when connect was never called or failed to open a connection.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                plugin.getLogger().severe("Ошибка при закрытии SQLite: " + e.getMessage());
            }
        }
    }

    @Override
    public String getSelectedCategory(String playerUUID, String itemKey) {
        String sql = "SELECT selected_category FROM player_data WHERE player_uuid = ? AND item_key = ?";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            ResultSet rs = pstmt.executeQuery();
            // No row means nothing was stored for this player and item, so the null below is
            // returned; a stored null category also comes back as null.
            if (rs.next()) {
                return rs.getString("selected_category");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при получении категории: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void setSelectedCategory(String playerUUID, String itemKey, String category) {
        // INSERT OR REPLACE deletes the old row and inserts a new one, so any unlisted column
        // would fall back to its default. Each other column is therefore read from the existing
        // row in a subquery, evaluated before the replace, and COALESCE supplies the table default
        // when no row exists yet.
        String sql = "INSERT OR REPLACE INTO player_data (player_uuid, item_key, selected_category, auto_sell, total_items, level) " +
                "VALUES (?, ?, ?, COALESCE((SELECT auto_sell FROM player_data WHERE player_uuid = ? AND item_key = ?), 0), " +
                "COALESCE((SELECT total_items FROM player_data WHERE player_uuid = ? AND item_key = ?), 0), " +
                "COALESCE((SELECT level FROM player_data WHERE player_uuid = ? AND item_key = ?), 1))";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Parameters 1 to 3 fill the new row's key and category; each later pair repeats the
            // UUID and item key for one subquery, in the order the subqueries appear.
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            pstmt.setString(3, category);
            pstmt.setString(4, playerUUID);
            pstmt.setString(5, itemKey);
            pstmt.setString(6, playerUUID);
            pstmt.setString(7, itemKey);
            pstmt.setString(8, playerUUID);
            pstmt.setString(9, itemKey);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при установке категории: " + e.getMessage());
        }
    }

    @Override
    public boolean isAutoSellEnabled(String playerUUID, String itemKey) {
        String sql = "SELECT auto_sell FROM player_data WHERE player_uuid = ? AND item_key = ?";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                // auto_sell is written with setBoolean, which SQLite keeps as 0 or 1; getBoolean
                // reads 0 as false.
                return rs.getBoolean("auto_sell");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при проверке автопродажи: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void setAutoSellState(String playerUUID, String itemKey, boolean state) {
        // Same upsert pattern as setSelectedCategory, with auto_sell as the written column; a
        // missing category stays NULL, a missing total 0 and a missing level 1.
        String sql = "INSERT OR REPLACE INTO player_data (player_uuid, item_key, auto_sell, selected_category, total_items, level) " +
                "VALUES (?, ?, ?, COALESCE((SELECT selected_category FROM player_data WHERE player_uuid = ? AND item_key = ?), NULL), " +
                "COALESCE((SELECT total_items FROM player_data WHERE player_uuid = ? AND item_key = ?), 0), " +
                "COALESCE((SELECT level FROM player_data WHERE player_uuid = ? AND item_key = ?), 1))";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            pstmt.setBoolean(3, state);
            pstmt.setString(4, playerUUID);
            pstmt.setString(5, itemKey);
            pstmt.setString(6, playerUUID);
            pstmt.setString(7, itemKey);
            pstmt.setString(8, playerUUID);
            pstmt.setString(9, itemKey);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при установке автопродажи: " + e.getMessage());
        }
    }

    @Override
    public int getTotalItems(String playerUUID, String itemKey) {
        String sql = "SELECT total_items FROM player_data WHERE player_uuid = ? AND item_key = ?";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                // A NULL total_items reads as 0 through getInt.
                return rs.getInt("total_items");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при получении total_items: " + e.getMessage());
        }
        return 0;
    }

    @Override
    public void addTotalItems(String playerUUID, String itemKey, int amount) {
        // Adds to the stored total in one statement: the old value, or 0 for a new row, plus
        // amount, so 100 stored and 64 added leaves 164. The other three columns are carried over
        // as in the other upserts.
        String sql = "INSERT OR REPLACE INTO player_data (player_uuid, item_key, total_items, selected_category, auto_sell, level) " +
                "VALUES (?, ?, COALESCE((SELECT total_items FROM player_data WHERE player_uuid = ? AND item_key = ?), 0) + ?, " +
                "COALESCE((SELECT selected_category FROM player_data WHERE player_uuid = ? AND item_key = ?), NULL), " +
                "COALESCE((SELECT auto_sell FROM player_data WHERE player_uuid = ? AND item_key = ?), 0), " +
                "COALESCE((SELECT level FROM player_data WHERE player_uuid = ? AND item_key = ?), 1))";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            pstmt.setString(3, playerUUID);
            pstmt.setString(4, itemKey);
            // The amount sits at position 5, right after the UUID and item key of the total_items
            // subquery it is added to.
            pstmt.setInt(5, amount);
            pstmt.setString(6, playerUUID);
            pstmt.setString(7, itemKey);
            pstmt.setString(8, playerUUID);
            pstmt.setString(9, itemKey);
            pstmt.setString(10, playerUUID);
            pstmt.setString(11, itemKey);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при добавлении total_items: " + e.getMessage());
        }
    }

    @Override
    public int getPlayerLevel(String playerUUID, String itemKey) {
        String sql = "SELECT level FROM player_data WHERE player_uuid = ? AND item_key = ?";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getInt("level");
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при получении уровня: " + e.getMessage());
        }
        // Default level 1 matches the column default, so a player with no row is treated as level
        // 1.
        return 1;
    }

    @Override
    public void setPlayerLevel(String playerUUID, String itemKey, int level) {
        // Writes the level exactly as given, keeping the category, auto-sell flag and cumulative
        // total from the existing row.
        String sql = "INSERT OR REPLACE INTO player_data (player_uuid, item_key, level, selected_category, auto_sell, total_items) " +
                "VALUES (?, ?, ?, COALESCE((SELECT selected_category FROM player_data WHERE player_uuid = ? AND item_key = ?), NULL), " +
                "COALESCE((SELECT auto_sell FROM player_data WHERE player_uuid = ? AND item_key = ?), 0), " +
                "COALESCE((SELECT total_items FROM player_data WHERE player_uuid = ? AND item_key = ?), 0))";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setString(1, playerUUID);
            pstmt.setString(2, itemKey);
            pstmt.setInt(3, level);
            pstmt.setString(4, playerUUID);
            pstmt.setString(5, itemKey);
            pstmt.setString(6, playerUUID);
            pstmt.setString(7, itemKey);
            pstmt.setString(8, playerUUID);
            pstmt.setString(9, itemKey);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Ошибка при установке уровня: " + e.getMessage());
        }
    }
}
