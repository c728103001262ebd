// Stand-in for the Bukkit API's CommandSender: whoever runs a command and is told the result.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
