/*
 * Mutable holder pairing a player's selected category with an auto-sell flag; both are set in the
 * constructor and changed only through the setters, with no validation or storage here.
 */
package com.norsavan.seller.data;

public class PlayerData {
    private String selectedCategory;
    private boolean autoSell;

    public PlayerData(String selectedCategory, boolean autoSell) {
        this.selectedCategory = selectedCategory;
        this.autoSell = autoSell;
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public boolean isAutoSell() {
        return autoSell;
    }

    public void setAutoSell(boolean autoSell) {
        this.autoSell = autoSell;
    }
}
