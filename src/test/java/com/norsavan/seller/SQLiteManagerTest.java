/*
 * Checks the SQLite DatabaseHandler's reads and writes on the database.db the plugin opens in a
 * temporary folder.
 */
package com.norsavan.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.norsavan.seller.database.DatabaseHandler;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLiteManagerTest {
    @TempDir
    Path plugins;

    @Test
    void aMissingRowReadsAsItsDefaults() throws Exception {
        DatabaseHandler db = new Server(plugins, true).plugin().getDatabaseHandler();
        // With no row for this player the reads give null, false, 0 and level 1.
        assertNull(db.getSelectedCategory("nobody", "wheat"));
        assertFalse(db.isAutoSellEnabled("nobody", "wheat"));
        assertEquals(0, db.getTotalItems("nobody", "wheat"));
        assertEquals(1, db.getPlayerLevel("nobody", "wheat"));
    }

    @Test
    void eachSetterKeepsTheRowsOtherColumns() throws Exception {
        DatabaseHandler db = new Server(plugins, true).plugin().getDatabaseHandler();
        // Each setter changes only its own column of the player and key's row; addTotalItems adds,
        // so 10 then 5 give 15.
        db.setSelectedCategory("p", "wheat", "64");
        db.setAutoSellState("p", "wheat", true);
        db.addTotalItems("p", "wheat", 10);
        db.setPlayerLevel("p", "wheat", 3);
        assertRow(db, "64", true, 10, 3);
        db.setSelectedCategory("p", "wheat", "ALL");
        assertRow(db, "ALL", true, 10, 3);
        db.setAutoSellState("p", "wheat", false);
        assertRow(db, "ALL", false, 10, 3);
        db.addTotalItems("p", "wheat", 5);
        assertRow(db, "ALL", false, 15, 3);
        db.setPlayerLevel("p", "wheat", 4);
        assertRow(db, "ALL", false, 15, 4);
        // Totals added under the wheat key leave the global key's row at 0.
        assertEquals(0, db.getTotalItems("p", "global"));
    }

    /**
     * Compares all four stored columns of player p and key wheat.
     */
    private static void assertRow(DatabaseHandler db, String category, boolean autoSell, int total, int level) {
        assertEquals(category, db.getSelectedCategory("p", "wheat"));
        assertEquals(autoSell, db.isAutoSellEnabled("p", "wheat"));
        assertEquals(total, db.getTotalItems("p", "wheat"));
        assertEquals(level, db.getPlayerLevel("p", "wheat"));
    }
}
