package com.example.customenchants.task;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Periodically refreshes effects granted by worn armour enchantments.
 *
 * <ul>
 *   <li><b>Night Owl</b> – keeps Night Vision active while the helmet is worn.</li>
 *   <li><b>Tank</b> – adds knockback-resistance while a chestplate carries it.</li>
 * </ul>
 */
public final class ArmorEffectsTask implements Runnable {

    /** Tick interval (20 t = 1 s). Public so the plugin can schedule with the same value. */
    public static final long PERIOD_TICKS = 40L;

    /** Night-Vision refresh duration (longer than the poll cadence). */
    private static final int NIGHT_VISION_TICKS = 400;

    /** Stable UUID for the Tank modifier; reused on every apply so we can find/remove it. */
    private static final UUID TANK_MODIFIER_UUID =
            UUID.fromString("8f66c6f3-6a3e-4c6a-9c2e-1b1f5f0e7a01");

    private static final String TANK_MODIFIER_NAME = "customenchants_tank";

    /** Players we granted Night Vision to and still expect to be wearing the helmet. */
    private final Set<UUID> nightVisionApplied = new HashSet<>();

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            tickNightOwl(player);
            tickTank(player);
        }
    }

    private void tickNightOwl(Player player) {
        // The lookup runs on every tick; while the enchantment is unregistered, this effect is
        // neither granted nor removed.
        CustomEnchantment nightOwl = EnchantmentRegistry.byId("night_owl");
        if (nightOwl == null) return;
        ItemStack helmet = player.getInventory().getHelmet();
        boolean wearing = helmet != null && EnchantmentUtil.getLevel(helmet, nightOwl) > 0;
        if (wearing) {
            // Refresh the effect as ambient, without particles or icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION,
                    NIGHT_VISION_TICKS, 0, true, false, false));
            // Records that this task granted the effect, so removal below only touches players it
            // owns.
            nightVisionApplied.add(player.getUniqueId());
        } else if (nightVisionApplied.remove(player.getUniqueId())) {
            // Only remove the effect if we granted it and it doesn't outlast ours,
            // so longer Night Vision from other sources stays.
            PotionEffect current = player.getPotionEffect(PotionEffectType.NIGHT_VISION);
            // Each refresh leaves at most NIGHT_VISION_TICKS remaining, so anything longer came
            // from another source.
            if (current != null && current.getDuration() <= NIGHT_VISION_TICKS) {
                player.removePotionEffect(PotionEffectType.NIGHT_VISION);
            }
        }
    }

    private void tickTank(Player player) {
        CustomEnchantment tank = EnchantmentRegistry.byId("tank");
        if (tank == null) return;
        // Players without this attribute are skipped.
        AttributeInstance kbRes = player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
        if (kbRes == null) return;

        ItemStack chest = player.getInventory().getChestplate();
        int level = chest == null ? 0 : EnchantmentUtil.getLevel(chest, tank);
        // level / 3, rounded to two decimals and capped at 1.0 (full resistance from level 3).
        double desired = level <= 0 ? 0.0 : Math.min(1.0, Math.round((level / 3.0) * 100.0) / 100.0);

        AttributeModifier existing = findOurModifier(kbRes);
        double current = existing == null ? 0.0 : existing.getAmount();
        // The amounts are doubles, so they are compared with a tolerance. For example, level 2
        // stores 0.67; while the level stays 2, the modifier is left untouched instead of being
        // re-added every tick.
        if (Math.abs(current - desired) < 0.001) {
            return; // already correct
        }
        // The modifier UUID is fixed, so the old modifier is removed before the new amount is
        // added; the same UUID is never applied twice.
        if (existing != null) kbRes.removeModifier(existing);
        // At level 0 or with no chestplate, desired is 0.0, so the old modifier is removed and
        // nothing replaces it.
        if (desired > 0.0) {
            kbRes.addModifier(new AttributeModifier(
                    TANK_MODIFIER_UUID,
                    TANK_MODIFIER_NAME,
                    desired,
                    AttributeModifier.Operation.ADD_NUMBER));
        }
    }

    /**
     * Matches on the UUID alone; the name is not checked.
     */
    private AttributeModifier findOurModifier(AttributeInstance attribute) {
        for (AttributeModifier modifier : attribute.getModifiers()) {
            if (TANK_MODIFIER_UUID.equals(modifier.getUniqueId())) {
                return modifier;
            }
        }
        return null;
    }

    /**
     * Removes the Night Vision and knockback-resistance modifier this task still owns
     * from online players.
     */
    public void shutdown() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (nightVisionApplied.remove(player.getUniqueId())) {
                PotionEffect current = player.getPotionEffect(PotionEffectType.NIGHT_VISION);
                if (current != null && current.getDuration() <= NIGHT_VISION_TICKS) {
                    player.removePotionEffect(PotionEffectType.NIGHT_VISION);
                }
            }
            AttributeInstance kbRes = player.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
            if (kbRes != null) {
                AttributeModifier ours = findOurModifier(kbRes);
                if (ours != null) kbRes.removeModifier(ours);
            }
        }
        // Also drops entries for players who went offline while still holding the effect.
        nightVisionApplied.clear();
    }
}
