// Stand-in for the server API, not the server.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private Material type;
    private int amount;
    private Meta meta = new Meta();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        setItemMeta(stack.meta);
    }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public ItemMeta getItemMeta() { return type == Material.AIR ? null : new Meta(meta); }

    /**
     * Null throws here; in Bukkit null clears the meta.
     */
    public void setItemMeta(ItemMeta meta) { this.meta = new Meta((Meta) meta); }

    private static final class Meta implements Damageable {
        private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);
        private List<String> lore;
        private int damage;

        Meta() {}

        Meta(Meta meta) {
            enchants.putAll(meta.enchants);
            lore = meta.lore;
            damage = meta.damage;
        }

        @Override public List<String> getLore() { return lore; }

        @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }

        @Override public Map<Enchantment, Integer> getEnchants() { return Map.copyOf(enchants); }

        /**
         * Flag ignored and any level stored; Bukkit rejects over-maximum levels unless the flag is
         * set.
         */
        @Override public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
            enchants.put(enchantment, level);
        }

        @Override public int getDamage() { return damage; }

        @Override public void setDamage(int damage) { this.damage = damage; }
    }
}
