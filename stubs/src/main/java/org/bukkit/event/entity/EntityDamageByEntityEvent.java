// Stand-in for the server API, not the server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;
    private final Entity entity;
    private double damage;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, double damage) {
        super(cause);
        this.damager = damager;
        this.entity = entity;
        this.damage = damage;
    }

    public Entity getDamager() { return damager; }

    public Entity getEntity() { return entity; }

    /**
     * Raw stored amount, unlike Bukkit, which applies modifiers such as armor.
     */
    public double getFinalDamage() { return damage; }

    public void setDamage(double damage) { this.damage = damage; }
}
