// Stand-in for the server API, not the server.
package org.bukkit.potion;

public enum PotionEffectType { NIGHT_VISION }
