// Stand-in for the server API, not the server.
package org.bukkit.event.enchantment;

import org.bukkit.block.Block;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, this stub takes no inventory view or enchantment bonus and has no
 * getEnchantmentBonus.
 */
public class PrepareItemEnchantEvent extends Event {
    private final Player enchanter;
    private final Block enchantBlock;
    private final ItemStack item;
    private final EnchantmentOffer[] offers;

    public PrepareItemEnchantEvent(Player enchanter, Block enchantBlock, ItemStack item, EnchantmentOffer[] offers) {
        this.enchanter = enchanter;
        this.enchantBlock = enchantBlock;
        this.item = item;
        this.offers = offers;
    }

    public Player getEnchanter() { return enchanter; }

    public Block getEnchantBlock() { return enchantBlock; }

    public ItemStack getItem() { return item; }

    public EnchantmentOffer[] getOffers() { return offers; }
}
