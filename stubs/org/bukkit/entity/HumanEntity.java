// Stand-in for the Bukkit API's HumanEntity: who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
