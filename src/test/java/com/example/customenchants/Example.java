/*
 * Enables the plug-in and prints each outcome in turn. It enchants a book at a bookshelf-ringed
 * table, strikes a mob with Execute, mines an iron vein with a pickaxe holding three custom
 * enchants, then wears Night Owl and Tank and disables the plug-in. One player and world carry
 * through every step.
 */
package com.example.customenchants;

import static org.bukkit.Material.*;

import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

/** Starts the plug-in on the stand-in, drives each job once and prints what came back. */
public final class Example {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = new World();
        Plugin plugin = server.getPluginManager().loadPlugin("plugin.yml");
        server.getPluginManager().enablePlugin(plugin);
        Player player = server.join(world);
        System.out.println("start: " + plugin.getClass().getName() + " enabled");

        // Two layers of five bookshelves on each of the rows z = -2 and z = 2 give the 20 shelves
        // around the table at the origin that the message names.
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 1; y++) {
                world.getBlockAt(x, y, -2).setType(BOOKSHELF);
                world.getBlockAt(x, y, 2).setType(BOOKSHELF);
            }
        }
        // Only one offer, at cost 30, picked with button 0, so Server.enchant itself takes one of
        // the 40 levels. Its cost is printed as the listeners left it.
        EnchantmentOffer[] offers = {new EnchantmentOffer(Enchantment.DIG_SPEED, 4, 30)};
        player.setLevel(40);
        ItemStack book = server.enchant(player, world.getBlockAt(0, 0, 0), new ItemStack(BOOK), offers, 0,
                Map.of(Enchantment.DIG_SPEED, 4, Enchantment.SILK_TOUCH, 1)).getItem();
        // One scheduler tick runs before the level is read, as in the tests.
        server.tick(1);
        System.out.println("table offers: 20 bookshelves, top offer costs " + offers[0].getCost());
        System.out.println("table at high cost: levels 40 -> " + player.getLevel() + ", vanilla "
                + EnchantmentUtil.getVanillaEnchants(book));
        System.out.println("table custom roll: " + book.getType() + " " + book.getItemMeta().getLore());

        LivingEntity mob = new LivingEntity(20);
        player.getInventory().setItemInMainHand(enchanted(DIAMOND_SWORD, "execute", 2));
        // 17 damage leaves the 20-health mob at 3. The printed health shows whether Execute II
        // finished it.
        server.hit(player, mob, DamageCause.ENTITY_ATTACK, 17);
        System.out.println("execute: Execute II hit for 17 on 20 health leaves " + mob.getHealth());

        ItemStack pickaxe = enchanted(DIAMOND_PICKAXE, "telepathy", 1);
        EnchantmentUtil.apply(pickaxe, EnchantmentRegistry.byId("auto_smelt"), 1);
        EnchantmentUtil.apply(pickaxe, EnchantmentRegistry.byId("vein_miner"), 1);
        player.getInventory().setItemInMainHand(pickaxe);
        // Five iron ores sit at (x, x % 2, 0) for x from 10 to 14, each diagonal to the next and
        // clear of the shelves.
        for (int x = 10; x < 15; x++) world.getBlockAt(x, x % 2, 0).setType(IRON_ORE);
        server.breakBlock(player, world.getBlockAt(10, 0, 0));
        // Slot 1 is read because it is where the telepathy test also finds delivered drops.
        ItemStack got = player.getInventory().getContents()[1];
        System.out.println("telepathy, auto-smelt, vein miner: 5 connected iron ores give " + got.getAmount() + " "
                + got.getType() + " in the inventory, " + world.getDroppedItems().size() + " on the ground, "
                + ((Damageable) pickaxe.getItemMeta()).getDamage() + " tool damage");

        player.getInventory().setHelmet(enchanted(DIAMOND_HELMET, "night_owl", 1));
        player.getInventory().setChestplate(enchanted(DIAMOND_CHESTPLATE, "tank", 2));
        server.tick(40);
        armour("Night Owl, Tank II", player);
        // The armour state is printed again after disable to show whether the task's effects were
        // taken away.
        server.getPluginManager().disablePlugin(plugin);
        armour("Night Owl, Tank II, disabled", player);
    }

    private static ItemStack enchanted(Material type, String id, int level) {
        ItemStack item = new ItemStack(type);
        EnchantmentUtil.apply(item, EnchantmentRegistry.byId(id), level);
        return item;
    }

    private static void armour(String worn, Player player) {
        System.out.println("night owl, tank: " + worn + ": night vision "
                + (player.getPotionEffect(PotionEffectType.NIGHT_VISION) != null) + ", knockback resistance "
                + player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getValue());
    }
}
