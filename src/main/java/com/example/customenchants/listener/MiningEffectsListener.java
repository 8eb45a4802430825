/*
 * Handles block breaks made with a tool carrying telepathy, auto-smelt or vein miner. It computes
 * the broken block's drops itself, optionally turns raw metals into ingots, and either puts them
 * in the player's inventory or drops them at the block. For vein mining it gathers touching blocks
 * of the same ore type and breaks each one through a freshly fired BlockBreakEvent, skipping any
 * that another listener cancels and wearing the tool once per block. The processingVein field
 * stops this handler from reacting to the events it fires itself.
 */
package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One listener implements telepathy, vein miner and auto-smelt so their
 * interactions stay predictable:
 * <ul>
 *   <li>A single original break event decides the behaviour.</li>
 *   <li>The primary block may be auto-smelted and delivered with vanilla loot.</li>
 *   <li>Vein blocks are routed through synthetic events so protection plugins cannot
 *       be bypassed; a flag keeps those events from re-triggering this listener.</li>
 * </ul>
 */
public final class MiningEffectsListener implements Listener {

    /**
     * The cap counts the origin block too, so collectVein returns at most 63 extra blocks.
     */
    private static final int VEIN_HARD_CAP = 64;

    /**
     * Drops whose type is not a key here are left unchanged by smeltInPlace.
     */
    private static final Map<Material, Material> SMELT_MAP = new EnumMap<>(Material.class);
    static {
        SMELT_MAP.put(Material.RAW_IRON,   Material.IRON_INGOT);
        SMELT_MAP.put(Material.RAW_GOLD,   Material.GOLD_INGOT);
        SMELT_MAP.put(Material.RAW_COPPER, Material.COPPER_INGOT);
    }

    /**
     * Set to true while the synthetic events are being dispatched, so those events return at once
     * when they reach this handler.
     */
    private boolean processingVein = false;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (processingVein) return;

        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.CREATIVE) return;

        ItemStack tool = player.getInventory().getItemInMainHand();
        int telepathy = level(tool, "telepathy");
        int autoSmelt = level(tool, "auto_smelt");
        int veinMiner = level(tool, "vein_miner");
        // With none of the three enchants, the break is left entirely to vanilla.
        if (telepathy <= 0 && autoSmelt <= 0 && veinMiner <= 0) return;

        Block origin = event.getBlock();
        if (origin.getState() instanceof Container) return;

        List<Block> veinBlocks = List.of();
        // Sneaking turns vein mining off for this break; the origin block is still handled
        // normally.
        if (veinMiner > 0 && !player.isSneaking() && isVeinMineable(origin.getType())) {
            veinBlocks = collectVein(origin);
        }

        // The drops are computed here, while the block is still intact; vanilla then removes the
        // origin block itself.
        Collection<ItemStack> originDrops = origin.getDrops(tool, player);
        // smelted is true only if at least one drop actually changed type, so a non-ore break with
        // auto-smelt keeps its vanilla drops.
        boolean smelted = autoSmelt > 0 && smeltInPlace(originDrops);

        // Suppress the natural drops and hand out our own (possibly smelted) ones.
        if (telepathy > 0 || smelted) {
            // With auto-smelt but no telepathy, the smelted drops are dropped at the block's
            // centre instead of the natural ones.
            event.setDropItems(false);
            deliver(player, origin, originDrops, telepathy > 0);
        }

        if (veinBlocks.isEmpty()) return;

        processingVein = true;
        try {
            for (Block block : veinBlocks) {
                BlockBreakEvent synthetic = new BlockBreakEvent(block, player);
                Bukkit.getPluginManager().callEvent(synthetic);
                // A block whose synthetic event was cancelled stays in place and yields nothing.
                if (synthetic.isCancelled()) continue;

                Collection<ItemStack> drops = block.getDrops(tool, player);
                if (autoSmelt > 0) smeltInPlace(drops);
                deliver(player, block, drops, telepathy > 0);
                // Setting the block to air removes it without any vanilla drops, because its drops
                // were already delivered above.
                block.setType(Material.AIR);

                // Stop once the tool breaks.
                if (!damageTool(player, tool)) return;
            }
        } finally {
            // Runs even on the early return after the tool breaks, so the flag never stays set.
            processingVein = false;
        }
    }

    /**
     * Changes each ItemStack's type in place and keeps its amount; for example, 3 RAW_IRON become
     * 3 IRON_INGOT.
     */
    private boolean smeltInPlace(Collection<ItemStack> drops) {
        boolean changed = false;
        for (ItemStack drop : drops) {
            Material smelted = SMELT_MAP.get(drop.getType());
            if (smelted != null) {
                drop.setType(smelted);
                changed = true;
            }
        }
        return changed;
    }

    private void deliver(Player player, Block source, Collection<ItemStack> drops, boolean toInventory) {
        for (ItemStack drop : drops) {
            if (drop == null || drop.getType() == Material.AIR || drop.getAmount() <= 0) continue;
            if (toInventory) {
                // addItem returns whatever did not fit, and that leftover is dropped at the
                // player's feet.
                var overflow = player.getInventory().addItem(drop);
                for (ItemStack rest : overflow.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), rest);
                }
            } else {
                source.getWorld().dropItemNaturally(source.getLocation().add(0.5, 0.5, 0.5), drop);
            }
        }
    }

    private boolean isVeinMineable(Material type) {
        return type.name().endsWith("_ORE") || type == Material.ANCIENT_DEBRIS;
    }

    private List<Block> collectVein(Block origin) {
        Material type = origin.getType();
        List<Block> extras = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        ArrayDeque<Block> queue = new ArrayDeque<>();
        visited.add(origin);
        queue.add(origin);
        int total = 1;
        // Breadth-first search over all 26 neighbours, diagonals included; total starts at 1 for
        // the origin, so a 70-block vein yields 63 extras.
        while (!queue.isEmpty() && total < VEIN_HARD_CAP) {
            Block current = queue.poll();
            for (int dx = -1; dx <= 1 && total < VEIN_HARD_CAP; dx++)
                for (int dy = -1; dy <= 1 && total < VEIN_HARD_CAP; dy++)
                    for (int dz = -1; dz <= 1 && total < VEIN_HARD_CAP; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        Block neighbor = current.getRelative(dx, dy, dz);
                        // visited.add returns false for a block already seen, so each block is
                        // queued and listed at most once.
                        if (neighbor.getType() == type && visited.add(neighbor)) {
                            extras.add(neighbor);
                            queue.add(neighbor);
                            total++;
                        }
                    }
        }
        return extras;
    }

    private boolean damageTool(Player player, ItemStack tool) {
        ItemMeta meta = tool.getItemMeta();
        if (!(meta instanceof Damageable damageable)) return true;
        int unbreaking = EnchantmentUtil.getVanillaEnchants(tool)
                .getOrDefault(Enchantment.DURABILITY, 0);
        // Unbreaking level n skips the wear with chance n/(n+1); level 3 skips it 3 times in 4.
        if (unbreaking > 0
                && ThreadLocalRandom.current().nextDouble() < unbreaking / (double) (unbreaking + 1)) {
            return true;
        }
        int newDamage = damageable.getDamage() + 1;
        // When the new damage reaches the maximum durability, the main hand is cleared and false
        // ends the vein loop; for a tool with 250 durability this happens on the step from 249 to
        // 250.
        if (newDamage >= tool.getType().getMaxDurability()) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
            return false;
        }
        damageable.setDamage(newDamage);
        tool.setItemMeta(meta);
        return true;
    }

    private int level(ItemStack tool, String id) {
        // An id missing from the registry counts as level 0.
        CustomEnchantment ench = EnchantmentRegistry.byId(id);
        return ench == null ? 0 : EnchantmentUtil.getLevel(tool, ench);
    }
}
