// Stand-in for the server API, not the server.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends Event {
    private final Player enchanter;
    private final EnchantingInventory inventory;
    private final ItemStack item;
    /**
     * Final with no setter, unlike Bukkit's event, whose setExpLevelCost changes the charged cost.
     */
    private final int expLevelCost;
    private final Map<Enchantment, Integer> enchantsToAdd;

    public EnchantItemEvent(Player enchanter, EnchantingInventory inventory, ItemStack item, int expLevelCost,
            Map<Enchantment, Integer> enchantsToAdd) {
        this.enchanter = enchanter;
        this.inventory = inventory;
        this.item = item;
        this.expLevelCost = expLevelCost;
        this.enchantsToAdd = enchantsToAdd;
    }

    public Player getEnchanter() { return enchanter; }

    public EnchantingInventory getInventory() { return inventory; }

    public ItemStack getItem() { return item; }

    public int getExpLevelCost() { return expLevelCost; }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }
}
