// Stand-in for the server API, not the server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    /**
     * 36 slots only; Bukkit's contents also include armor and off hand.
     */
    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack helmet;
    private ItemStack chestplate;

    public ItemStack[] getContents() { return contents; }

    public ItemStack getItemInMainHand() {
        if (contents[0] == null) contents[0] = new ItemStack(Material.AIR);
        return contents[0];
    }

    public void setItemInMainHand(ItemStack item) { contents[0] = item; }

    public ItemStack getHelmet() { return helmet; }

    public void setHelmet(ItemStack helmet) { this.helmet = helmet; }

    public ItemStack getChestplate() { return chestplate; }

    public void setChestplate(ItemStack chestplate) { this.chestplate = chestplate; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && left > 0; slot++) {
                    boolean empty = contents[slot] == null || contents[slot].getType() == Material.AIR;
                    // Type alone decides stacking; Bukkit also requires matching meta.
                    if (pass == 0 ? empty || contents[slot].getType() != items[i].getType() : !empty) continue;
                    if (empty) {
                        contents[slot] = new ItemStack(items[i]);
                        contents[slot].setAmount(0);
                    }
                    // Limit 64 for all; Bukkit uses each item's maximum stack size.
                    int moved = Math.min(left, 64 - contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = new ItemStack(items[i]);
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
