/*
 * Runs the plug-in against the local Server classes. Each test enables it from plugin.yml and
 * joins one player. It then drives table enchants, hits, block breaks or scheduler ticks, and
 * checks the items, blocks, drops, health, levels and effects that result. The helpers build
 * enchanted items, ring a fresh table with a chosen number of bookshelves, lay zig-zag ore veins
 * and count what is left. Checks that rest on chance need their outcome only once over many
 * rounds.
 */
package com.example.customenchants;

import static org.bukkit.Material.*;
import static org.bukkit.attribute.Attribute.GENERIC_KNOCKBACK_RESISTANCE;
import static org.bukkit.enchantments.Enchantment.*;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.bukkit.potion.PotionEffectType.NIGHT_VISION;
import static org.junit.jupiter.api.Assertions.*;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomEnchantsPluginTest {

    /**
     * This is built before the plug-in loads, because the Server constructor points Bukkit at it.
     * Each test gets a new server, world and player.
     */
    private final Server server = new Server();
    private final World world = new World();
    /**
     * One offer object is shared by every enchant() call. Its cost is set before each run, and
     * tests then read back what the listeners left in it.
     */
    private final EnchantmentOffer top = new EnchantmentOffer(DIG_SPEED, 1, 0);
    private Plugin plugin;
    private Player player;

    @BeforeEach
    void start() throws Exception {
        plugin = server.getPluginManager().loadPlugin("plugin.yml");
        server.getPluginManager().enablePlugin(plugin);
        player = server.join(world);
    }

    private static ItemStack item(Material type, String id, int level) {
        ItemStack item = new ItemStack(type);
        EnchantmentUtil.apply(item, EnchantmentRegistry.byId(id), level);
        return item;
    }

    private static int vanilla(ItemStack item, Enchantment enchantment) {
        return EnchantmentUtil.getVanillaEnchants(item).getOrDefault(enchantment, 0);
    }

    /** Enchants at the top offer of a table with the given bookshelves on its ring. */
    private ItemStack enchant(int shelves, ItemStack item, int cost, Map<Enchantment, Integer> enchants) {
        // A new world per call, so shelves from earlier calls never count. The 50 positions span x
        // and z from -2 to 2 on layers 0 and 1, and 16 ring positions per layer pass the check.
        // The first `shelves` of them in loop order get a bookshelf, so 15 fills all but one of
        // the lower ring.
        Block table = new World().getBlockAt(0, 0, 0);
        for (int i = 0; i < 50; i++) {
            Block shelf = table.getRelative(i % 5 - 2, i / 25, i / 5 % 5 - 2);
            if ((Math.abs(shelf.x()) == 2 || Math.abs(shelf.z()) == 2) && shelves-- > 0) shelf.setType(BOOKSHELF);
        }
        top.setCost(cost);
        // Button 1 picks top, so Server.enchant takes two levels and uses top's cost as the
        // prepare event left it.
        return server.enchant(player, table, item, new EnchantmentOffer[] {new EnchantmentOffer(DIG_SPEED, 1, 5), top}, 1, enchants).getItem();
    }

    /** Lays a run of blocks at (x, x % 2, z), each touching the next; returns its first. */
    private Block vein(Material type, int z, int length) {
        // Each block differs from the next by one in both x and y, so neighbours touch only
        // diagonally.
        for (int x = 0; x < length; x++) world.getBlockAt(x, x % 2, z).setType(type);
        return world.getBlockAt(0, 0, z);
    }

    private long left(Material type, int z) {
        return IntStream.range(0, 100).filter(x -> world.getBlockAt(x, x % 2, z).getType() == type).count();
    }

    private List<Material> dropped() {
        return world.getDroppedItems().stream().map(ItemStack::getType).toList();
    }

    @Test
    void startEnablesTheClassThatPluginYmlNames() {
        assertInstanceOf(CustomEnchantsPlugin.class, plugin);
    }

    @Test
    void surplusBookshelvesRaiseTheTopOffer() {
        enchant(18, new ItemStack(BOOK), 30, Map.of());
        assertEquals(33, top.getCost());
    }

    @Test
    void tableOfferRules() {
        // These cases expect the following: 15 shelves leave 30 alone, 32 stop the raise at 35,
        // and a top offer already at 34 stays at 34 with 16 shelves.
        int[][] shelvesCostAndBoosted = {{15, 30, 30}, {32, 30, 35}, {16, 34, 34}};
        for (int[] table : shelvesCostAndBoosted) {
            enchant(table[0], new ItemStack(BOOK), table[1], Map.of());
            assertEquals(table[2], top.getCost());
        }
        // An item that already carries a custom enchant gets no raise even with 20 shelves, and
        // the requested Efficiency III is not added.
        ItemStack carrying = enchant(20, item(DIAMOND_PICKAXE, "telepathy", 1), 30, Map.of(DIG_SPEED, 3));
        assertEquals(30, top.getCost());
        assertEquals(0, vanilla(carrying, DIG_SPEED));
    }

    @Test
    void highCostTakesMoreLevelsAndBoostsSomeVanillaEnchantsUpToTen() {
        int boosted = 0;
        for (int i = 0; i < 20; i++) {
            player.setLevel(3);
            // The player starts at level 3, and button 1's two levels alone would leave 1. Ending
            // at 0 shows the plug-in takes more at cost 35. Efficiency is asked for at 9, over its
            // maximum of 5.
            ItemStack pickaxe = enchant(0, new ItemStack(DIAMOND_PICKAXE), 35, Map.of(DIG_SPEED, 9, SILK_TOUCH, 1));
            // The tick lets scheduled tasks run before the level is read, so a charge made one
            // tick later still counts.
            server.tick(1);
            assertEquals(0, player.getLevel());
            assertEquals(1, vanilla(pickaxe, SILK_TOUCH));
            assertTrue(vanilla(pickaxe, DIG_SPEED) <= 10);
            boosted += vanilla(pickaxe, DIG_SPEED) - 9;
        }
        // The boost is random, and the test needs it in only one of 20 rounds.
        assertTrue(boosted > 0);
    }

    @Test
    void tableRollsFittingCustomEnchantsOntoTheResult() {
        int swordWins = 0;
        int bookWins = 0;
        for (int i = 0; i < 100; i++) {
            ItemStack sword = enchant(32, new ItemStack(DIAMOND_SWORD), 35, Map.of());
            ItemStack book = enchant(15, new ItemStack(BOOK), 12, Map.of());
            server.tick(1);
            // A sword fits only Execute; at cost 12 a book meets only Night Owl's minimum.
            for (CustomEnchantment ench : EnchantmentRegistry.all()) {
                int onSword = EnchantmentUtil.getLevel(sword, ench);
                int onBook = EnchantmentUtil.getLevel(book, ench);
                // Execute may land only at level 4 or 5 on this cost-35 sword.
                assertTrue(onSword == 0 || ench.getId().equals("execute") && onSword >= 4 && onSword <= 5);
                // Night Owl fits only names ending in _HELMET. A book winning it therefore shows
                // that books skip the item-fit check.
                assertTrue(onBook == 0 || ench.getId().equals("night_owl") && onBook == 1);
                swordWins += onSword > 0 ? 1 : 0;
                bookWins += onBook > 0 ? 1 : 0;
            }
            // Lore stays null unless a custom enchant was written, so a book that rolled nothing
            // gets no empty lore.
            assertEquals(EnchantmentUtil.hasAnyCustomEnchant(book), book.getItemMeta().getLore() != null);
        }
        assertTrue(swordWins > 0 && bookWins > 0);
    }

    @Test
    void executeKillsAVictimLeftAtOrBelowTheThreshold() {
        player.getInventory().setItemInMainHand(item(DIAMOND_SWORD, "execute", 2));
        LivingEntity victim = new LivingEntity(40);
        LivingEntity above = new LivingEntity(40);
        // With Execute II on 40-health targets, 32 damage leaves 8 and the victim dies, while 31
        // leaves 9 and it lives. The thorns hit down to 8 that follows does not kill, and neither
        // does 32 from a plain sword.
        server.hit(player, victim, ENTITY_ATTACK, 32);
        server.hit(player, above, ENTITY_ATTACK, 31);
        server.hit(player, above, THORNS, 1);
        player.getInventory().setItemInMainHand(new ItemStack(DIAMOND_SWORD));
        LivingEntity plain = new LivingEntity(40);
        server.hit(player, plain, ENTITY_ATTACK, 32);
        assertEquals(List.of(0.0, 8.0, 8.0), List.of(victim.getHealth(), above.getHealth(), plain.getHealth()));
    }

    @Test
    void telepathyDeliversDropsToTheInventoryAndTheRestAtTheFeet() {
        player.getInventory().setItemInMainHand(item(DIAMOND_PICKAXE, "telepathy", 1));
        server.breakBlock(player, vein(STONE, 0, 2));
        // A chest's block state is a Container, and the test expects its drop on the ground, not
        // in the inventory.
        server.breakBlock(player, vein(CHEST, 1, 1));
        assertEquals(STONE, player.getInventory().getContents()[1].getType());
        // Topping the stone up to 64 and adding 34 full stacks of books fills the inventory. The
        // test then expects the next stone at the feet.
        player.getInventory().addItem(new ItemStack(STONE, 63), new ItemStack(BOOK, 64 * 34));
        server.breakBlock(player, world.getBlockAt(1, 1, 0));
        assertEquals(List.of(CHEST, STONE), dropped());
    }

    @Test
    void autoSmeltDropsIngotsInPlaceOfRawOreOnly() {
        player.getInventory().setItemInMainHand(item(DIAMOND_PICKAXE, "auto_smelt", 1));
        server.breakBlock(player, vein(COPPER_ORE, 0, 1));
        server.breakBlock(player, vein(STONE, 1, 1));
        assertEquals(List.of(COPPER_INGOT, STONE), dropped());
    }

    @Test
    void veinMinerMinesTheConnectedOresAndSmeltsThem() {
        ItemStack pickaxe = item(DIAMOND_PICKAXE, "vein_miner", 1);
        EnchantmentUtil.apply(pickaxe, EnchantmentRegistry.byId("auto_smelt"), 1);
        player.getInventory().setItemInMainHand(pickaxe);
        server.breakBlock(player, vein(IRON_ORE, 0, 5));
        assertEquals(0, left(IRON_ORE, 0));
        assertEquals(List.of(IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT, IRON_INGOT), dropped());
        // The five diagonal ores are all found, and the damage is 4: the four extra blocks cost
        // one each. Server.breakBlock wears nothing for the clicked block.
        assertEquals(4, ((Damageable) pickaxe.getItemMeta()).getDamage());
    }

    @Test
    void veinMinerRules() {
        ItemStack pickaxe = item(DIAMOND_PICKAXE, "vein_miner", 1);
        Damageable meta = (Damageable) pickaxe.getItemMeta();
        meta.addEnchant(DURABILITY, 3, true);
        pickaxe.setItemMeta(meta);
        player.getInventory().setItemInMainHand(pickaxe);
        Block ore = vein(IRON_ORE, 0, 100);
        player.setSneaking(true);
        // While sneaking, only the clicked ore goes.
        server.breakBlock(player, ore);
        player.setSneaking(false);
        player.setGameMode(GameMode.CREATIVE);
        // In creative mode, too, only the clicked ore goes, leaving 98.
        server.breakBlock(player, ore.getRelative(1, 1, 0));
        player.setGameMode(GameMode.SURVIVAL);
        // Stone is not followed: of three, only the clicked block goes.
        server.breakBlock(player, vein(STONE, 1, 3));
        assertEquals(98, left(IRON_ORE, 0));
        assertEquals(2, left(STONE, 1));
        server.breakBlock(player, ore.getRelative(2, 0, 0));
        // From (2,0,0) the vein can run only to the right, and 64 blocks are taken, the clicked
        // one included: 98 - 64 = 34.
        assertEquals(98 - 64, left(IRON_ORE, 0));
        // Without Unbreaking III, the 63 extra blocks would cost 63 damage.
        assertTrue(((Damageable) pickaxe.getItemMeta()).getDamage() < 63);

        Block guarded = world.getBlockAt(3, 1, 2);
        // Every break, including those the plug-in makes, passes this listener, which refuses only
        // (3,1,2).
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void guard(BlockBreakEvent event) {
                event.setCancelled(event.getBlock().equals(guarded));
            }
        }, plugin);
        server.breakBlock(player, vein(IRON_ORE, 2, 5));
        assertEquals(IRON_ORE, guarded.getType());
        // (4,0,2) is reachable only through the refused block, yet it is still mined. A cancelled
        // block stays, but it does not cut the vein.
        assertEquals(1, left(IRON_ORE, 2));

        ItemStack worn = item(WOODEN_PICKAXE, "vein_miner", 1);
        Damageable wornMeta = (Damageable) worn.getItemMeta();
        // A wooden pickaxe lasts 59, so damage 57 leaves two uses.
        wornMeta.setDamage(57);
        worn.setItemMeta(wornMeta);
        player.getInventory().setItemInMainHand(worn);
        server.breakBlock(player, vein(IRON_ORE, 3, 5));
        assertEquals(2, left(IRON_ORE, 3));
        // The clicked ore and two more go. The second of those brings damage to 59 and breaks the
        // tool, which stops the vein with two ores left and empties the hand.
        assertEquals(AIR, player.getInventory().getItemInMainHand().getType());
    }

    @Test
    void nightOwlKeepsNightVisionWhileTheHelmetIsWorn() {
        player.getInventory().setHelmet(item(DIAMOND_HELMET, "night_owl", 1));
        // The 40-tick waits give the repeating armour task time to run after each change.
        server.tick(40);
        assertNotNull(player.getPotionEffect(NIGHT_VISION));
        player.getInventory().setHelmet(null);
        server.tick(40);
        assertNull(player.getPotionEffect(NIGHT_VISION));
    }

    @Test
    void nightVisionFromElsewhereIsKept() {
        player.addPotionEffect(new PotionEffect(NIGHT_VISION, 300, 0, false, true, true));
        server.tick(40);
        assertNotNull(player.getPotionEffect(NIGHT_VISION));
        player.getInventory().setHelmet(item(DIAMOND_HELMET, "night_owl", 1));
        server.tick(40);
        player.addPotionEffect(new PotionEffect(NIGHT_VISION, 6000, 0, false, true, true));
        player.getInventory().setHelmet(null);
        server.tick(40);
        // The 6000-tick effect added while the helmet was on outlives its removal, just as the
        // 300-tick one outlived the first 40 ticks.
        assertNotNull(player.getPotionEffect(NIGHT_VISION));
    }

    @Test
    void tankAddsOneKnockbackModifierThatFollowsTheLevel() {
        AttributeInstance resistance = player.getAttribute(GENERIC_KNOCKBACK_RESISTANCE);
        player.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "tank", 2));
        server.tick(40);
        assertEquals(0.67, resistance.getValue(), 1e-9);
        player.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "tank", 3));
        server.tick(40);
        // One modifier after the level change means the old one is replaced, not stacked.
        // addModifier throws on a UUID already present.
        assertEquals(1, resistance.getModifiers().size());
        assertEquals(1.0, resistance.getValue(), 1e-9);
        player.getInventory().setChestplate(null);
        server.tick(40);
        assertEquals(0, resistance.getValue());
    }

    @Test
    void disableRemovesTheEffectsTheTaskGranted() {
        player.getInventory().setHelmet(item(DIAMOND_HELMET, "night_owl", 1));
        player.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "tank", 1));
        server.tick(40);
        server.getPluginManager().disablePlugin(plugin);
        assertNull(player.getPotionEffect(NIGHT_VISION));
        assertEquals(0, player.getAttribute(GENERIC_KNOCKBACK_RESISTANCE).getValue());
    }
}
