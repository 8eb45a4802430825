// Stand-in for the server API, not the server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material getType(int x, int y, int z) { return types.getOrDefault(List.of(x, y, z), Material.AIR); }

    public void setType(int x, int y, int z, Material type) { types.put(List.of(x, y, z), type); }

    /**
     * Only records the item; real Bukkit spawns an item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) { droppedItems.add(item); }

    public List<ItemStack> getDroppedItems() { return droppedItems; }
}
