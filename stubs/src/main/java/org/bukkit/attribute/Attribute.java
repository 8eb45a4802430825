// Stand-in for the server API, not the server.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH, GENERIC_KNOCKBACK_RESISTANCE }
