// Stand-in for the Bukkit API's ServicesManager: where plugins find services such as an economy.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
