// Stand-in for the server API, not the server.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {
    List<String> getLore();

    void setLore(List<String> lore);

    Map<Enchantment, Integer> getEnchants();

    void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
}
