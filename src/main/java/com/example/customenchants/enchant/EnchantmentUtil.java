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

    private static final int[] ROMAN_VALUES = {10, 9, 5, 4, 1};
    private static final String[] ROMAN_NUMERALS = {"X", "IX", "V", "IV", "I"};
    /** Highest level read back from a lore line. */
    private static final int MAX_READ_LEVEL = 39;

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
        lore.add(ench.getName() + " " + toRoman(level));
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
        if (!line.startsWith(prefix)) return 0;
        String numeral = line.substring(prefix.length());
        for (int level = 1; level <= MAX_READ_LEVEL; level++) {
            if (toRoman(level).equals(numeral)) return level;
        }
        return 0;
    }

    private static String toRoman(int level) {
        StringBuilder numeral = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            for (; level >= ROMAN_VALUES[i]; level -= ROMAN_VALUES[i]) numeral.append(ROMAN_NUMERALS[i]);
        }
        return numeral.toString();
    }
}
