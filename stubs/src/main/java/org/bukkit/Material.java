// Stand-in for the server API, not the server.
package org.bukkit;

public enum Material {
    AIR, STONE, CHEST, BOOKSHELF, BOOK, ENCHANTED_BOOK,
    IRON_ORE, GOLD_ORE, COPPER_ORE, ANCIENT_DEBRIS, RAW_IRON, RAW_GOLD, RAW_COPPER,
    IRON_INGOT, GOLD_INGOT, COPPER_INGOT,
    /**
     * Sword and armour durability is 0 here, unlike Bukkit.
     */
    WOODEN_PICKAXE(59), DIAMOND_PICKAXE(1561), DIAMOND_SWORD, DIAMOND_HELMET, DIAMOND_CHESTPLATE;

    private final short maxDurability;

    Material() { this(0); }

    Material(int maxDurability) { this.maxDurability = (short) maxDurability; }

    public short getMaxDurability() { return maxDurability; }
}
