// Stand-in for the Bukkit API's FileConfiguration: the root section of a config file.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }
}
