/*
 * Storage contract for per-player, per-item state: selected category, auto-sell flag, cumulative
 * item total and level, each addressed by a player UUID string and an item key.
 */
package com.norsavan.seller.database;

public interface DatabaseHandler {
    void connect();
    void close();
    String getSelectedCategory(String playerUUID, String itemKey);
    void setSelectedCategory(String playerUUID, String itemKey, String category);
    boolean isAutoSellEnabled(String playerUUID, String itemKey);
    void setAutoSellState(String playerUUID, String itemKey, boolean state);
    int getTotalItems(String playerUUID, String itemKey);
    void addTotalItems(String playerUUID, String itemKey, int amount);
    int getPlayerLevel(String playerUUID, String itemKey);
    void setPlayerLevel(String playerUUID, String itemKey, int level);
}
