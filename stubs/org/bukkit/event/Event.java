// Stand-in for the Bukkit API's Event: what the server hands to listeners.
package org.bukkit.event;

/**
 * Bukkit's Event also requires getHandlers and has an event name and an async flag.
 */
public abstract class Event {
}
