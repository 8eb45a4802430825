/*
 * Fills a static map, which keeps insertion order, with six fixed enchantments when the class
 * loads. all() hands out a read-only view of that map, and byId looks one up. register is private
 * and is called only from the static block, so nothing adds entries later.
 */
package com.example.customenchants.enchant;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The custom enchantments by id, kept in registration order. */
public final class EnchantmentRegistry {

    private static final Map<String, CustomEnchantment> BY_ID = new LinkedHashMap<>();
    static {
        // The arguments are id, lore name, top level, least table cost, base table chance and the
        // name endings of fitting materials. "_AXE" does not match "DIAMOND_PICKAXE", whose last
        // four letters are "KAXE".
        register(new CustomEnchantment("telepathy", "Telepathy", 1, 15, 0.10,
                "_PICKAXE", "_AXE", "_SHOVEL", "_HOE"));
        register(new CustomEnchantment("auto_smelt", "Auto Smelt", 1, 20, 0.08, "_PICKAXE"));
        register(new CustomEnchantment("vein_miner", "Vein Miner", 1, 25, 0.05, "_PICKAXE"));
        register(new CustomEnchantment("execute", "Execute", 5, 20, 0.10, "_SWORD", "_AXE"));
        register(new CustomEnchantment("night_owl", "Night Owl", 1, 10, 0.10, "_HELMET"));
        register(new CustomEnchantment("tank", "Tank", 3, 20, 0.08, "_CHESTPLATE"));
    }

    private EnchantmentRegistry() {
    }

    private static void register(CustomEnchantment ench) {
        BY_ID.put(ench.getId(), ench);
    }

    public static Collection<CustomEnchantment> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    /** Null for an id that is not registered. */
    public static CustomEnchantment byId(String id) {
        return BY_ID.get(id);
    }
}
