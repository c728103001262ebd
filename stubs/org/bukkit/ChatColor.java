// Stand-in for the Bukkit API's ChatColor; stripping hands on to bungeecord-chat's ChatColor.
package org.bukkit;

public enum ChatColor {
    ;

    public static String stripColor(String input) {
        return net.md_5.bungee.api.ChatColor.stripColor(input);
    }
}
