// Stand-in for the server API, not the server.
package org.bukkit.enchantments;

public class EnchantmentOffer {
    private int cost;

    public EnchantmentOffer(Enchantment enchantment, int enchantmentLevel, int cost) { this.cost = cost; }

    public int getCost() { return cost; }

    public void setCost(int cost) { this.cost = cost; }
}
