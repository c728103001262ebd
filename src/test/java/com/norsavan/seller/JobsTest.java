/*
 * Runs each job of the plugin end to end: a test starts a Server on its own temporary folder,
 * types lines as the player (/seller, click with slot and button, give, pickup, inv, balance,
 * menu), checks the printed text and reads stored rows back by the player's UUID. Server's boolean
 * decides whether an economy is registered. The shipped menu puts the global level item at slot 4,
 * wheat at 11, cobblestone at 15 and a clock at 31.
 */
package com.norsavan.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsavan.seller.database.DatabaseHandler;
import com.norsavan.seller.gui.SellerGUI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInInventory;

/** One test for each job of the plugin, typed as the player on the stand-in server. */
class JobsTest {
    /**
     * One folder per test, so configs and database.db are never shared between tests.
     */
    @TempDir
    Path plugins;

    private static Inventory menu(Server server) {
        return server.console.player.getOpenInventory().getTopInventory();
    }

    private static DatabaseHandler db(Server server) {
        return server.plugin().getDatabaseHandler();
    }

    @Test
    void startSavesTheConfigsKeepsOwnerEditsAndOpensTheDatabase() throws Exception {
        // Written before start, so ConfigManager finds gui.yml and keeps this text rather than
        // saving the jar's copy.
        Server.ownerFile(plugins, "gui.yml", "gui:\n  title: 'Мой магазин'\n  size: 9\n");
        Server server = new Server(plugins, false);
        Path folder = plugins.resolve("Seller");
        assertEquals("gui:\n  title: 'Мой магазин'\n  size: 9\n", Files.readString(folder.resolve("gui.yml")));
        assertTrue(Files.readString(folder.resolve("levels.yml")).contains("levels:"));
        assertTrue(Files.exists(folder.resolve("messages.yml")));
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("database.db"));
             ResultSet tables = connection.getMetaData().getTables(null, null, "player_data", null)) {
            assertTrue(tables.next());
        }
        // No economy registered: the command and the listener still work.
        assertEquals("Мой магазин\ncancelled: true\n", server.run("/seller", "menu", "click 0 left"));

        // onDisable closes the database; the read after it is expected to give null, as for an
        // unwritten row.
        db(server).setSelectedCategory(server.uuid(), "wheat", "64");
        server.plugin().onDisable();
        assertNull(db(server).getSelectedCategory(server.uuid(), "wheat"));
    }

    @Test
    void sellerOpensTheMenuFromGuiYml() throws Exception {
        Server server = new Server(plugins, true);
        // 999 is not among wheat's amounts; after the menu opens, "1" is stored, as the last
        // assertion checks.
        db(server).setSelectedCategory(server.uuid(), "wheat", "999");
        String menu = server.run("/seller", "menu");
        // With nothing sold, level 1 shows 0 of 1 stacks and a 1.00x multiplier; the wheat item
        // follows at slot 11.
        assertTrue(menu.startsWith("Магазин продажи\n4: EXPERIENCE_BOTTLE x1 Общий уровень\n    Уровень: 1\n"
                + "    Продано стаков: 0 из 1\n    До следующего уровня: 1\n    Множитель: 1.00x\n11: WHEAT x1 Пшеница\n"), menu);
        assertTrue(menu.contains("Цена за  1 шт: 2.50\n"), menu);
        assertTrue(menu.contains(">> Продать &#cff00 1 шт\n    >> Продать  64 шт\n"), menu);
        assertTrue(menu.contains("Текущий прогресс: 0.00%\n"), menu);
        assertTrue(menu.contains("31: CLOCK x1 Обновить меню\n"), menu);
        assertEquals(36, menu(server).getSize());
        assertEquals("1", db(server).getSelectedCategory(server.uuid(), "wheat"));
    }

    @Test
    void rightClickSelectsTheNextAmount() throws Exception {
        Server server = new Server(plugins, true);
        // Right clicks cycle wheat's choice: 64, then all items, then back to 1, as the stored
        // value shows.
        String out = server.run("/seller", "click 11 right", "menu");
        assertTrue(out.startsWith("[chat] Вы выбрали категорию cff0064 шт\ncancelled: true\n"), out);
        assertTrue(out.contains(">> Продать  1 шт\n    >> Продать &#cff00 64 шт\n"), out);
        assertEquals("[chat] Вы выбрали продавать все предметы\ncancelled: true\n", server.run("click 11 right"));
        server.run("click 11 right");
        assertEquals("1", db(server).getSelectedCategory(server.uuid(), "wheat"));
    }

    @Test
    void leftClickSellsTheSelectedAmount() throws Exception {
        Server server = new Server(plugins, true);
        // One right click picks cobblestone's 16, so 16 of the 20 sell at 0.50 each, 8.00, leaving
        // 4 in slot 0.
        String out = server.run("/seller", "give COBBLESTONE 20", "click 15 right", "click 15 left", "inv", "balance");
        assertTrue(out.endsWith("[chat] cff00Продано 16 Булыжник за 8.00\ncancelled: true\n0: COBBLESTONE x4\n8.00\n"), out);
        assertEquals(16, db(server).getTotalItems(server.uuid(), "cobblestone"));
        assertEquals(16, db(server).getTotalItems(server.uuid(), "global"));
    }

    @Test
    void levelsRiseWithSalesAndRaiseThePrice() throws Exception {
        Server server = new Server(plugins, true);
        server.run("/seller", "give WHEAT 128", "click 11 right");
        // 64 wheat count as 128 (counts_price 2), two stacks where level 1 asks for one.
        String first = server.run("click 11 left", "menu");
        // 64 wheat at 2.50 sell for 160.00; the level-up line is expected twice for this one sale.
        assertTrue(first.startsWith("[chat] cff00Продано 64 Пшеница за 160.00\n"
                + "[chat] cff00Поздравляем! Вы достигли уровня 2! Множитель: 1.25x\n".repeat(2)), first);
        // Level 2 asks for 3 stacks and multiplies by 1.25, so one unit shows 2.50 × 1.25 = 3.125
        // as 3.13.
        assertTrue(first.contains("Уровень: 2\n    Продано стаков: 2 из 3\n    До следующего уровня: 1\n    Множитель: 1.25x\n"), first);
        assertTrue(first.contains("Цена за  1 шт: 3.13\n"), first);

        String second = server.run("click 11 left", "menu", "balance");
        // The next 64 sell at 2.50 × 1.25 = 200.00, reaching level 3, the top, at 4 of 6 stacks;
        // the balance is 160 + 200 = 360.
        assertTrue(second.startsWith("[chat] cff00Продано 64 Пшеница за 200.00\n"), second);
        assertTrue(second.contains("Уровень: 3\n    Продано стаков: 4 из 6\n    До следующего уровня: Максимальный уровень\n"), second);
        assertTrue(second.endsWith("360.00\n"), second);
    }

    @Test
    void dropTogglesAutoSell() throws Exception {
        Server server = new Server(plugins, true);
        // A drop on cobblestone's slot turns its auto sell on; a second drop turns it off.
        String out = server.run("/seller", "click 15 drop", "menu");
        assertTrue(out.contains("включена авто продажа ресурсов!\ncancelled: true\n"), out);
        assertTrue(out.contains("Авто скупка: &#cff00включена\n"), out);
        assertTrue(db(server).isAutoSellEnabled(server.uuid(), "cobblestone"));
        assertTrue(server.run("click 15 drop").contains("выключена авто продажа"));
        assertFalse(db(server).isAutoSellEnabled(server.uuid(), "cobblestone"));
    }

    @Test
    void pickupWithAutoSellSellsTheStack() throws Exception {
        Server server = new Server(plugins, true);
        // A drop on wheat turns its auto sell on, so 32 picked-up wheat sell at 2.50 each for
        // 80.00, the pickup is cancelled and the ground item removed.
        String out = server.run("/seller", "click 11 drop", "pickup WHEAT 32", "inv", "balance", "menu");
        assertTrue(out.contains("[chat] cff00Автопродажа: Продано 32 Пшеница за $80.00\n"), out);
        assertTrue(out.contains("cancelled: true, ground item removed\n80.00\n"), out);
        assertTrue(out.contains("Текущий прогресс: 10.00%\n"), out);
        assertTrue(out.contains("Уровень: 2\n"), out);
        // The 32 wheat add 64 to global, the same doubling a menu sale of wheat gets.
        assertEquals(64, db(server).getTotalItems(server.uuid(), "global"));

        // Cobblestone's auto sell is off and dirt has no menu item, so both pickups proceed.
        assertEquals("cancelled: false\ncancelled: false\n0: COBBLESTONE x5\n1: DIRT x3\n",
                server.run("pickup COBBLESTONE 5", "pickup DIRT 3", "inv"));

        // A chest open instead of the menu is left as it is.
        Inventory chest = Bukkit.createInventory(null, 27, "Chest");
        chest.setItem(4, new ItemStack(Material.DIRT, 3));
        server.console.player.openInventory(chest);
        server.run("pickup WHEAT 1");
        assertEquals(Material.DIRT, chest.getItem(4).getType());

        // Without an economy the stack is picked up, not lost.
        Server broke = new Server(plugins.resolve("broke"), false);
        String kept = broke.run("/seller", "click 11 drop", "pickup WHEAT 3", "inv");
        assertTrue(kept.endsWith("cancelled: false\n0: WHEAT x3\n"), kept);
    }

    @Test
    void actionItemRunsItsCommandAsThePlayer() throws Exception {
        Server server = new Server(plugins, true);
        server.run("/seller");
        Inventory before = menu(server);
        // The clock's click is cancelled and its command runs, so a new inventory held by a
        // SellerGUI replaces the earlier one.
        assertEquals("cancelled: true\n", server.run("click 31 left"));
        assertNotSame(before, menu(server));
        assertTrue(menu(server).getHolder() instanceof SellerGUI);
    }

    @Test
    void clicksAreCancelledInTheMenuOnly() throws Exception {
        Server server = new Server(plugins, true);
        assertEquals("cancelled: false\n", server.run("click 0 left"));
        assertEquals("cancelled: true\ncancelled: true\n", server.run("/seller", "click 0 left", "click 4 right"));
        // A shift-click in the player's own inventory does not move the stack into the menu.
        assertEquals("cancelled: true\n0: COBBLESTONE x20\n", server.run("give COBBLESTONE 20", "shift 0", "inv"));
        assertEquals(1, menu(server).getItem(15).getAmount());
    }

    @Test
    void colourCodesAreTranslated() throws Exception {
        Server server = new Server(plugins, true);
        server.run("/seller");
        // The raw title and lore still hold the §x hex sequences that the printed menu text lacks.
        assertEquals("§x§f§2§f§2§f§2Магазин продажи", ((StandInInventory) menu(server)).getTitle());
        assertEquals("§fУровень: §x§e§b§f§b§0§41", menu(server).getItem(4).getItemMeta().getLore().get(0));
    }

    @Test
    void everythingStoredSurvivesARestart() throws Exception {
        Server first = new Server(plugins, true);
        // Two right clicks pick cobblestone's 64, the left click sells them and the drop turns
        // auto sell on.
        first.run("/seller", "give COBBLESTONE 64", "click 15 right", "click 15 right", "click 15 left", "click 15 drop");
        first.plugin().onDisable();

        // A new Server on the same folder reads it all back: level 2 from one stack, 0.50 × 1.25 =
        // 0.625 shown as 0.63, auto sell on, 64 still chosen.
        String menu = new Server(plugins, true).run("/seller", "menu");
        assertTrue(menu.contains("Уровень: 2\n    Продано стаков: 1 из 3\n"), menu);
        assertTrue(menu.contains("Цена за  1 шт: 0.63\n    \n    [СКМ или Q] переключить автоскупку.\n    Авто скупка: &#cff00включена\n"), menu);
        assertTrue(menu.contains(">> Продать  16 шт\n    >> Продать &#cff00 64 шт\n"), menu);
    }
}
