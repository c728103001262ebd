/*
 * Checks how SellerGUI takes items from the inventory and pays for them, clicking through the menu
 * as the player on a Server with or without an economy.
 */
package com.norsavan.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SellerGUI's sale rules, clicked as the player. */
class SellRulesTest {
    @TempDir
    Path plugins;

    @Test
    void aSaleTakesEarlierStacksFirstAndAllTakesEveryUnit() throws Exception {
        Server server = new Server(plugins, true);
        PlayerInventory inventory = server.console.player.getInventory();
        inventory.setItem(0, new ItemStack(Material.WHEAT, 10));
        inventory.setItem(5, new ItemStack(Material.WHEAT, 64));
        // Selling 64 wheat takes all 10 from slot 0, then 54 from slot 5, leaving 10 in slot 5.
        assertTrue(server.run("/seller", "click 11 right", "click 11 left", "inv").endsWith("cancelled: true\n5: WHEAT x10\n"));
        // The next right click chooses all; the 10 left sell at 2.50 × 1.25 = 31.25, since the
        // first sale reached level 2, so the balance is 160 + 31.25 = 191.25.
        String out = server.run("click 11 right", "click 11 left", "inv", "balance");
        assertTrue(out.contains("Продано 10 Пшеница за 31.25\n"), out);
        assertTrue(out.endsWith("cancelled: true\n191.25\n"), out);
    }

    @Test
    void tooFewItemsSellNothing() throws Exception {
        Server server = new Server(plugins, true);
        // 64 chosen with only 10 held: nothing is taken, paid or counted.
        String out = server.run("/seller", "give WHEAT 10", "click 11 right", "click 11 left", "inv", "balance");
        assertTrue(out.endsWith("[chat] [✘] Ошибка! Не достаточно предметов в инвентаре!\ncancelled: true\n0: WHEAT x10\n0.00\n"), out);
        assertEquals(0, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "wheat"));
    }

    @Test
    void withoutAnEconomyNothingIsSoldOrCounted() throws Exception {
        Server server = new Server(plugins, false);
        // Without an economy the click only reports an error; the wheat stays and the global count
        // is 0.
        String out = server.run("/seller", "give WHEAT 5", "click 11 left", "inv");
        assertTrue(out.endsWith("[chat] Ошибка: Экономика не доступна! Продажа не выполнена.\ncancelled: true\n0: WHEAT x5\n"), out);
        assertEquals(0, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "global"));
    }

    @Test
    void progressCountsCountsPricePerUnitOnlyWhereCountsIsOn() throws Exception {
        Server server = new Server(plugins, true);
        // One wheat and one cobblestone sell at the default amount of 1; wheat adds 2, cobblestone
        // 1 and global their sum, 3.
        server.run("/seller", "give WHEAT 3", "give COBBLESTONE 3", "click 11 left", "click 15 left");
        assertEquals(2, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "wheat"));
        assertEquals(1, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "cobblestone"));
        assertEquals(3, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "global"));
    }

    @Test
    void theFirstKeyOfGuiItemsWithTheMaterialSells() throws Exception {
        // Two keys share WHEAT; clicking the dearer one at slot 1 still pays cheap's 1.00 and
        // records under cheap, the first key with that material.
        Server.ownerFile(plugins, "gui.yml", "gui:\n  size: 9\n  items:\n"
                + "    cheap:\n      material: WHEAT\n      slot: 0\n      price_per_item: 1\n      amounts: ['1']\n"
                + "    dear:\n      material: WHEAT\n      slot: 1\n      price_per_item: 5\n      amounts: ['1']\n");
        Server server = new Server(plugins, true);
        assertTrue(server.run("/seller", "give WHEAT 1", "click 1 left", "balance").endsWith("\n1.00\n"));
        assertEquals(1, server.plugin().getDatabaseHandler().getTotalItems(server.uuid(), "cheap"));
    }
}
