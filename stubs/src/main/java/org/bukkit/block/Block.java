// Stand-in for the server API, not the server.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public record Block(World world, int x, int y, int z) {
    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }

    public Material getType() { return world.getType(x, y, z); }

    public void setType(Material type) { world.setType(x, y, z, type); }

    public BlockState getState() { return getType() == Material.CHEST ? new Container() {} : new BlockState() {}; }

    /**
     * Tool and entity are ignored, so Silk Touch and Fortune change nothing; the game drops
     * cobblestone for stone.
     */
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        Material drop = switch (getType()) {
            case AIR -> null;
            case IRON_ORE -> Material.RAW_IRON;
            case GOLD_ORE -> Material.RAW_GOLD;
            case COPPER_ORE -> Material.RAW_COPPER;
            default -> getType();
        };
        return drop == null ? new ArrayList<>() : new ArrayList<>(List.of(new ItemStack(drop)));
    }
}
