/*
 * Checks LevelManager against levels.yml: fallbacks for values the file leaves out, and how items
 * sold become whole stacks of 64 and raise the level.
 */
package com.norsavan.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsavan.seller.data.LevelManager;

import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LevelManagerTest {
    @TempDir
    Path plugins;

    @Test
    void levelsMissingFromLevelsYmlFallBackToSevenStacksAndNoBonus() throws Exception {
        // Level 1 sets only required_stacks and level 2 only multiplier; every missing value falls
        // back to 7 stacks or 1.0, even for an unlisted level 5.
        Server.ownerFile(plugins, "levels.yml", "levels:\n  1:\n    required_stacks: 2\n  2:\n    multiplier: 2.0\n");
        LevelManager levels = new LevelManager(new Server(plugins, true).plugin());
        assertEquals(2, levels.getRequiredStacks(1));
        assertEquals(1.0, levels.getMultiplier(1));
        assertEquals(7, levels.getRequiredStacks(2));
        assertEquals(2.0, levels.getMultiplier(2));
        assertEquals(7, levels.getRequiredStacks(5));
        assertEquals(1.0, levels.getMultiplier(5));
        assertFalse(levels.isMaxLevel(1));
        // Level 2, the highest key, is the top; below, an empty map makes level 1 the top.
        assertTrue(levels.isMaxLevel(2));

        Path other = plugins.resolve("other");
        Server.ownerFile(other, "levels.yml", "{}\n");
        assertTrue(new LevelManager(new Server(other, true).plugin()).isMaxLevel(1));
    }

    @Test
    void aSaleRaisesTheLevelByOneAtMostAndNeverPastTheTop() throws Exception {
        Server server = new Server(plugins, true);
        Player player = server.console.player;
        LevelManager levels = new LevelManager(server.plugin());
        // 640 items make 10 stacks, yet one call raises wheat only from 1 to 2 and returns true;
        // the global level stays 1.
        assertTrue(levels.addProgress(player, "wheat", 64 * 10));
        assertEquals(2, levels.getPlayerLevel(player, "wheat"));
        // Adding 0 still raises wheat to 3, as 10 stacks meet level 2's need; at the top nothing
        // rises.
        assertTrue(levels.addProgress(player, "wheat", 0));
        assertFalse(levels.addProgress(player, "wheat", 64));
        assertEquals(3, levels.getPlayerLevel(player, "wheat"));
        assertEquals(1, levels.getPlayerLevel(player, "global"));
    }

    @Test
    void onlyWholeStacksCount() throws Exception {
        Server server = new Server(plugins, true);
        Player player = server.console.player;
        LevelManager levels = new LevelManager(server.plugin());
        // 63 items make no whole stack; 64 more make 127, one stack, reaching level 2 with 3 − 1 =
        // 2 to go.
        assertFalse(levels.addProgress(player, "wheat", 63));
        assertEquals(0, levels.getCurrentStacks(player, "wheat"));
        assertTrue(levels.addProgress(player, "wheat", 64));
        assertEquals(1, levels.getCurrentStacks(player, "wheat"));
        assertEquals(2, levels.getStacksToNextLevel(player, "wheat"));
    }
}
