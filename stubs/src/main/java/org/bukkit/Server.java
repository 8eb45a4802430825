// Stand-in for the server API, not the server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<>();

    public Server() { Bukkit.server = this; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players); }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) scheduler.tick();
    }

    public Player join(World world) {
        Player player = new Player(world);
        players.add(player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /**
     * Unlike the real server, this takes no durability from the tool, and creative mode still
     * drops items.
     */
    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        if (event.isDropItems()) {
            for (ItemStack drop : block.getDrops(player.getInventory().getItemInMainHand(), player)) {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
        }
        block.setType(Material.AIR);
    }

    public void hit(Player attacker, LivingEntity victim, DamageCause cause, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, cause, damage);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) victim.setHealth(Math.max(0, victim.getHealth() - event.getFinalDamage()));
    }

    public EnchantingInventory enchant(Player player, Block table, ItemStack item, EnchantmentOffer[] offers, int button,
            Map<Enchantment, Integer> enchants) {
        EnchantingInventory inventory = new EnchantingInventory();
        inventory.setItem(item);
        PrepareItemEnchantEvent prepare = new PrepareItemEnchantEvent(player, table, item, offers);
        pluginManager.callEvent(prepare);
        if (prepare.isCancelled()) return inventory;
        EnchantItemEvent event = new EnchantItemEvent(player, inventory, item, offers[button].getCost(), new HashMap<>(enchants));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return inventory;
        // Nothing checks that the player holds the offer's cost in levels, and no lapis is used,
        // unlike the real table.
        player.setLevel(player.getLevel() - button - 1);
        ItemMeta meta = item.getItemMeta();
        event.getEnchantsToAdd().forEach((enchantment, level) -> meta.addEnchant(enchantment, level, true));
        item.setItemMeta(meta);
        if (item.getType() == Material.BOOK) item.setType(Material.ENCHANTED_BOOK);
        return inventory;
    }
}
