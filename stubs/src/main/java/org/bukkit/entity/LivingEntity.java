// Stand-in for the server API, not the server.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class LivingEntity extends Entity {
    protected final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private double health;

    public LivingEntity(double maxHealth) {
        health = maxHealth;
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(maxHealth));
    }

    public double getHealth() { return health; }

    /**
     * No range check here, unlike Bukkit, which throws outside zero to maximum health.
     */
    public void setHealth(double health) { this.health = health; }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
}
