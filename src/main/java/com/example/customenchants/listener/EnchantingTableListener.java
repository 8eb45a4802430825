package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Bookshelf counts pass from the prepare event to the enchant event through a per-player map;
 * entries are replaced on each prepare and removed on quit.
 */
public final class EnchantingTableListener implements Listener {

    /** Vanilla hard cap on bookshelves that influence the table. */
    private static final int VANILLA_MAX_SHELVES = 15;
    /** Vanilla maximum enchanting cost. */
    private static final int VANILLA_MAX_COST = 30;
    /** Our extended maximum cost reachable via surplus bookshelves. */
    private static final int MAX_TABLE_COST = 35;

    private final Plugin plugin;
    /** Player → number of bookshelves counted at table prepare (used for the drop chance). */
    private final Map<UUID, Integer> bookshelfPower = new HashMap<>();

    public EnchantingTableListener(Plugin plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    //  Bookshelf power: scale the top cost above vanilla's max of 30.
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPrepareEnchant(PrepareItemEnchantEvent event) {
        // Items that already carry a custom enchant cannot be enchanted at the table.
        if (EnchantmentUtil.hasAnyCustomEnchant(event.getItem())) {
            event.setCancelled(true);
            return;
        }

        int shelves = countBookshelves(event.getEnchantBlock());
        // Stored by UUID so onEnchant can read it later; a player with no recorded prepare is
        // treated as having 0 shelves.
        bookshelfPower.put(event.getEnchanter().getUniqueId(), shelves);

        // Surplus bookshelves (beyond vanilla's 15) raise the top offer's cost
        // to at least 30 + surplus, up to 35.
        if (shelves > VANILLA_MAX_SHELVES) {
            EnchantmentOffer[] offers = event.getOffers();
            // Guards against both an empty offer array and a null top slot.
            EnchantmentOffer top = offers.length > 0 ? offers[offers.length - 1] : null;
            if (top != null) {
                // Example: 18 shelves gives min(35, 30 + 3) = 33; 20 or more shelves reach the 35
                // cap.
                int boosted = Math.min(MAX_TABLE_COST,
                        VANILLA_MAX_COST + (shelves - VANILLA_MAX_SHELVES));
                // A top cost already above the boosted value is kept as is.
                top.setCost(Math.max(top.getCost(), boosted));
            }
        }
    }

    // ------------------------------------------------------------------
    //  Cost > 30 may push some vanilla enchants to higher levels.
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        ItemStack item = event.getItem();
        Player player = event.getEnchanter();
        int cost = event.getExpLevelCost();
        int shelves = bookshelfPower.getOrDefault(player.getUniqueId(), 0);

        // Costs above 30 deduct the extra levels once the enchant has gone through.
        int surcharge = Math.max(0, cost - VANILLA_MAX_COST);
        if (surcharge > 0) {
            // Runs on the next tick, after vanilla has taken its own level cost. Example: cost 33
            // deducts 3 more levels, never going below 0.
            Bukkit.getScheduler().runTask(plugin,
                    () -> player.setLevel(Math.max(0, player.getLevel() - surcharge)));
        }

        // Cost 31-35 boosts *some* of the vanilla enchants' levels, not all of them.
        if (cost > VANILLA_MAX_COST) {
            // Ranges 1 to 5 for costs 31 to 35, so each boost is 1 to headroom levels.
            int headroom = cost - VANILLA_MAX_COST;
            for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
                // Only multi-level enchantments can be boosted beyond 1, and only ~half
                // of them receive the boost, so a boosted item is not guaranteed
                // to max every visible enchantment.
                if (entry.getKey().getMaxLevel() <= 1) continue;
                if (ThreadLocalRandom.current().nextDouble() < 0.5) {
                    int boost = 1 + ThreadLocalRandom.current().nextInt(headroom);
                    // The result is capped at 10, independent of the enchantment's own maximum
                    // level.
                    entry.setValue(Math.min(10, entry.getValue() + boost));
                }
            }
        }

        // Roll custom enchants. Tools must be compatible; books accept any. Each
        // enchant's base table chance grows with bookshelves (up to 25, +4%/shelf)
        // and with the cost (+2% per level above the enchant's minimum), capped at 50%.
        boolean isBook = item.getType() == Material.BOOK;
        Map<CustomEnchantment, Integer> won = new LinkedHashMap<>();
        for (CustomEnchantment ench : EnchantmentRegistry.all()) {
            if (!isBook && !ench.isCompatibleWith(item.getType())) continue;
            if (cost < ench.getMinTableCost()) continue;
            // Example: base 0.10, 20 shelves, cost 35, minimum cost 20 gives 0.10 × 1.8 × 1.3 =
            // 0.234.
            double chance = ench.getBaseTableChance()
                    * (1.0 + Math.min(shelves, 25) * 0.04)
                    * (1.0 + (cost - ench.getMinTableCost()) * 0.02);
            chance = Math.min(chance, 0.50);
            if (ThreadLocalRandom.current().nextDouble() >= chance) continue;
            // Insertion order is kept, so enchants are applied in registry order.
            won.put(ench, rollLevel(ench, cost));
        }
        if (won.isEmpty()) return;

        EnchantingInventory inv = (EnchantingInventory) event.getInventory();
        // The enchanted result only exists after the event, so apply the custom
        // enchants on the next tick if the slot still holds the expected item.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // If the slot was emptied or now holds a different item type, nothing is applied.
            ItemStack result = inv.getItem();
            if (result == null) return;
            if (isBook && result.getType() != Material.ENCHANTED_BOOK) return;
            if (!isBook && result.getType() != item.getType()) return;
            won.forEach((ench, level) -> EnchantmentUtil.apply(result, ench, level));
            inv.setItem(result);
        });
    }

    /** Roll a level scaled by cost, with slight randomness. */
    private int rollLevel(CustomEnchantment ench, int cost) {
        // Example: cost 30 and max level 5 give 30/35 × 5 ≈ 4.29, which rounds up to 5, then the
        // offset gives 4 or 5.
        double fraction = (double) cost / MAX_TABLE_COST;
        int scaled = (int) Math.ceil(fraction * ench.getMaxLevel());
        // Lower by one half of the time so a cost-35 roll isn't always max.
        scaled += ThreadLocalRandom.current().nextInt(2) - 1;
        // Clamps the result to 1..max level.
        return Math.max(1, Math.min(scaled, ench.getMaxLevel()));
    }

    /** Counts bookshelves in the ring two blocks out from the table, on its level and one above. */
    private int countBookshelves(Block table) {
        int count = 0;
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Skips the inner 3×3 so only the 16 ring positions per layer count; 32
                    // shelves is the most possible.
                    if (Math.abs(dx) != 2 && Math.abs(dz) != 2) continue;
                    if (table.getRelative(dx, dy, dz).getType() == Material.BOOKSHELF) count++;
                }
            }
        }
        return count;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Drops the stored count so the map does not keep departed players.
        bookshelfPower.remove(event.getPlayer().getUniqueId());
    }
}
