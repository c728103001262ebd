// Stand-in for the Bukkit API's Material: the few item types that the shipped gui.yml and a player use.
package org.bukkit;

public enum Material {
    AIR, WHEAT, COBBLESTONE, DIRT, EXPERIENCE_BOTTLE, CLOCK;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
