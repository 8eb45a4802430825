// Stand-in for the server API, not the server.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY(3), DIG_SPEED(5), SILK_TOUCH(1);

    private final int maxLevel;

    Enchantment(int maxLevel) { this.maxLevel = maxLevel; }

    public int getMaxLevel() { return maxLevel; }
}
