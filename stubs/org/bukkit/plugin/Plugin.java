// Stand-in for the Bukkit API's Plugin: a plugin as the server's managers know it.
package org.bukkit.plugin;

public interface Plugin {
}
