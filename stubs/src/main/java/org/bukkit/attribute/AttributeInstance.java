// Stand-in for the server API, not the server.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeInstance {
    private final double baseValue;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    /**
     * Plain sum without clamping; real knockback resistance is bounded to 0–1.
     */
    public double getValue() { return baseValue + modifiers.stream().mapToDouble(AttributeModifier::getAmount).sum(); }

    public Collection<AttributeModifier> getModifiers() { return List.copyOf(modifiers); }

    public void addModifier(AttributeModifier modifier) {
        if (modifiers.stream().anyMatch(m -> m.getUniqueId().equals(modifier.getUniqueId()))) {
            throw new IllegalArgumentException("Modifier is already applied");
        }
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.removeIf(m -> m.getUniqueId().equals(modifier.getUniqueId()));
    }
}
