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
import org.bukkit.inventory.EnchantingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

/**
 * Does the host's part on the server API stand-in: starts the plug-in that plugin.yml names, drives
 * each job once through the stand-in's server steps and prints what came back.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = new World();
        Plugin plugin = server.getPluginManager().loadPlugin("plugin.yml");
        server.getPluginManager().enablePlugin(plugin);
        Player player = server.join(world);
        System.out.println("start: " + plugin.getClass().getName() + " enabled");

        // A table with 20 bookshelves on its ring, and a book enchanted at the top offer.
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 1; y++) {
                world.getBlockAt(x, y, -2).setType(BOOKSHELF);
                world.getBlockAt(x, y, 2).setType(BOOKSHELF);
            }
        }
        EnchantmentOffer[] offers = {new EnchantmentOffer(Enchantment.DIG_SPEED, 4, 30)};
        player.setLevel(40);
        EnchantingInventory table = server.enchant(player, world.getBlockAt(0, 0, 0), new ItemStack(BOOK), offers, 0,
                Map.of(Enchantment.DIG_SPEED, 4, Enchantment.SILK_TOUCH, 1));
        System.out.println("table offers: 20 bookshelves, top offer costs " + offers[0].getCost());
        int afterTable = player.getLevel();
        server.tick(1);
        ItemStack book = table.getItem();
        System.out.println("table at high cost: levels " + afterTable + " -> " + player.getLevel()
                + ", vanilla " + EnchantmentUtil.getVanillaEnchants(book));
        System.out.println("table custom roll: " + book.getType() + " " + book.getItemMeta().getLore());

        LivingEntity mob = new LivingEntity(20);
        player.getInventory().setItemInMainHand(enchanted(DIAMOND_SWORD, "execute", 2));
        server.hit(player, mob, 17);
        System.out.println("execute: Execute II hit for 17 on 20 health leaves " + mob.getHealth());

        world.getBlockAt(10, 0, 0).setType(STONE);
        player.getInventory().setItemInMainHand(enchanted(DIAMOND_PICKAXE, "telepathy", 1));
        server.breakBlock(player, world.getBlockAt(10, 0, 0));
        System.out.println("telepathy: stone broken, slot 1 holds " + player.getInventory().getContents()[1].getType()
                + ", dropped " + world.getDroppedItems().size());

        world.getBlockAt(20, 0, 0).setType(GOLD_ORE);
        player.getInventory().setItemInMainHand(enchanted(DIAMOND_PICKAXE, "auto_smelt", 1));
        server.breakBlock(player, world.getBlockAt(20, 0, 0));
        System.out.println("auto-smelt: gold ore dropped " + world.getDroppedItems().get(0).getType());

        for (int x = 30; x < 35; x++) world.getBlockAt(x, x % 2, 0).setType(IRON_ORE);
        ItemStack pickaxe = enchanted(DIAMOND_PICKAXE, "vein_miner", 1);
        player.getInventory().setItemInMainHand(pickaxe);
        server.breakBlock(player, world.getBlockAt(30, 0, 0));
        System.out.println("vein miner: 5 connected ores, " + (world.getDroppedItems().size() - 1)
                + " dropped, tool damage " + ((Damageable) pickaxe.getItemMeta()).getDamage());

        player.getInventory().setHelmet(enchanted(DIAMOND_HELMET, "night_owl", 1));
        player.getInventory().setChestplate(enchanted(DIAMOND_CHESTPLATE, "tank", 2));
        server.tick(40);
        armour("helmet on, Tank II", player);
        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(enchanted(DIAMOND_CHESTPLATE, "tank", 3));
        server.tick(40);
        armour("helmet off, Tank III", player);
        player.getInventory().setHelmet(enchanted(DIAMOND_HELMET, "night_owl", 1));
        server.tick(40);
        server.getPluginManager().disablePlugin(plugin);
        armour("disabled", player);
    }

    private static ItemStack enchanted(Material type, String id, int level) {
        ItemStack item = new ItemStack(type);
        EnchantmentUtil.apply(item, EnchantmentRegistry.byId(id), level);
        return item;
    }

    private static void armour(String state, Player player) {
        System.out.println("night owl and tank, " + state + ": night vision "
                + player.getPotionEffect(PotionEffectType.NIGHT_VISION) + ", knockback resistance "
                + player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE).getValue());
    }
}
