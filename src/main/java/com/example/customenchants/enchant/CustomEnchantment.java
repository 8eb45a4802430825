package com.example.customenchants.enchant;

import org.bukkit.Material;

/**
 * One custom enchantment: its table rules and the items it fits, matched by the ending of the
 * material's name.
 */
public final class CustomEnchantment {

    private final String id;
    /** Shown on the item's lore line, followed by the level. */
    private final String name;
    private final int maxLevel;
    private final int minTableCost;
    private final double baseTableChance;
    private final String[] itemSuffixes;

    public CustomEnchantment(String id, String name, int maxLevel, int minTableCost, double baseTableChance,
            String... itemSuffixes) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
        this.minTableCost = minTableCost;
        this.baseTableChance = baseTableChance;
        this.itemSuffixes = itemSuffixes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getMinTableCost() {
        return minTableCost;
    }

    public double getBaseTableChance() {
        return baseTableChance;
    }

    public boolean isCompatibleWith(Material type) {
        for (String suffix : itemSuffixes) {
            if (type.name().endsWith(suffix)) return true;
        }
        return false;
    }
}
