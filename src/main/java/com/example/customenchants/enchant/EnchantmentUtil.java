package com.example.customenchants.enchant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A custom enchant lives on the item as one lore line, its name and its level in Roman numerals
 * ("Vein Miner I", "Tank III"), so players see it; other lore lines are left alone.
 */
public final class EnchantmentUtil {

    /** Levels 1 to 10, the highest level an enchant reaches here. */
    private static final List<String> ROMAN = List.of("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X");

    private EnchantmentUtil() {
    }

    /** 0 for a null or AIR item, an item without meta, or an absent enchant. */
    public static int getLevel(ItemStack item, CustomEnchantment ench) {
        for (String line : lore(item)) {
            int level = levelOf(line, ench);
            if (level > 0) return level;
        }
        return 0;
    }

    /** Sets the enchant's level on the item in place, replacing an earlier level. */
    public static void apply(ItemStack item, CustomEnchantment ench, int level) {
        List<String> lore = lore(item);
        lore.removeIf(line -> levelOf(line, ench) > 0);
        lore.add(ench.getName() + " " + ROMAN.get(level - 1));
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    public static boolean hasAnyCustomEnchant(ItemStack item) {
        return EnchantmentRegistry.all().stream().anyMatch(ench -> getLevel(item, ench) > 0);
    }

    public static Map<Enchantment, Integer> getVanillaEnchants(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta == null ? Map.of() : meta.getEnchants();
    }

    private static List<String> lore(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta == null || meta.getLore() == null ? new ArrayList<>() : new ArrayList<>(meta.getLore());
    }

    /** The level a lore line gives this enchant, or 0 when the line is not its own. */
    private static int levelOf(String line, CustomEnchantment ench) {
        String prefix = ench.getName() + " ";
        return line.startsWith(prefix) ? ROMAN.indexOf(line.substring(prefix.length())) + 1 : 0;
    }
}
