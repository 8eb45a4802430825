// Stand-in for the server API, not the server.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public abstract class EntityDamageEvent extends Event {
    public enum DamageCause { ENTITY_ATTACK, THORNS }

    private final DamageCause cause;

    protected EntityDamageEvent(DamageCause cause) { this.cause = cause; }

    public DamageCause getCause() { return cause; }
}
