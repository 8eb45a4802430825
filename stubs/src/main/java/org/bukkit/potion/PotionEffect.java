// Stand-in for the server API, not the server.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
        boolean icon) {
    public PotionEffectType getType() { return type; }

    public int getDuration() { return duration; }
}
