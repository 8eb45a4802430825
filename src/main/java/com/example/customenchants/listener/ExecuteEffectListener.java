package com.example.customenchants.listener;

import com.example.customenchants.enchant.CustomEnchantment;
import com.example.customenchants.enchant.EnchantmentRegistry;
import com.example.customenchants.enchant.EnchantmentUtil;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

/**
 * Turns a melee hit by a player holding an "execute" weapon into a lethal one when it leaves the
 * victim at or below the threshold.
 */
public final class ExecuteEffectListener implements Listener {

    /** Per-level execute threshold: target HP <= maxHP * THRESHOLD_PER_LEVEL * level. */
    private static final double THRESHOLD_PER_LEVEL = 0.10;
    private static final double EXECUTE_DAMAGE = 10_000;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMeleeHit(EntityDamageByEntityEvent event) {
        if (event.getCause() != DamageCause.ENTITY_ATTACK) return;
        if (!(event.getDamager() instanceof Player attacker)) return;
        if (!(event.getEntity() instanceof LivingEntity victim)) return;

        CustomEnchantment execute = EnchantmentRegistry.byId("execute");
        if (execute == null) return;

        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        int level = EnchantmentUtil.getLevel(weapon, execute);
        if (level <= 0) return;

        AttributeInstance maxHealthAttr = victim.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Falls back to 20 when the victim has no max-health attribute.
        double maxHealth = maxHealthAttr != null ? maxHealthAttr.getValue() : 20;
        // Evaluate the threshold against the *post-hit* health so the weapon's own
        // damage counts toward reaching it.
        double postHitHealth = victim.getHealth() - event.getFinalDamage();
        if (postHitHealth <= 0) return; // the hit already kills

        // Example: level 2 against 20 max health gives a threshold of 4; a hit leaving 3 health
        // executes. At level 10 the threshold equals max health, so any non-lethal hit executes.
        double thresholdHealth = maxHealth * THRESHOLD_PER_LEVEL * level;
        if (postHitHealth > thresholdHealth) return;

        // Raise the event damage to a lethal value so the player gets the kill.
        event.setDamage(EXECUTE_DAMAGE);
    }
}
