// Stand-in for the server API, not the server.
package org.bukkit.attribute;

import java.util.UUID;

public record AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
    public enum Operation { ADD_NUMBER }

    public UUID getUniqueId() { return uuid; }

    public double getAmount() { return amount; }
}
