// Stand-in for the Bukkit API's Command: the plugin only receives it in onCommand.
package org.bukkit.command;

public class Command {
}
