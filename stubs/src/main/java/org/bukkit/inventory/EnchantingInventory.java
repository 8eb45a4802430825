// Stand-in for the server API, not the server.
package org.bukkit.inventory;

public class EnchantingInventory {
    private ItemStack item;

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack item) { this.item = item; }
}
