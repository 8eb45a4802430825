// Stand-in for the server API, not the server.
package org.bukkit.enchantments;

public class EnchantmentOffer {
    private final Enchantment enchantment;
    private final int enchantmentLevel;
    private int cost;

    public EnchantmentOffer(Enchantment enchantment, int enchantmentLevel, int cost) {
        this.enchantment = enchantment;
        this.enchantmentLevel = enchantmentLevel;
        this.cost = cost;
    }

    public int getCost() { return cost; }

    public void setCost(int cost) { this.cost = cost; }
}
