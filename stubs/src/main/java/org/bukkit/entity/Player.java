// Stand-in for the server API, not the server.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends LivingEntity {
    private final UUID uniqueId = UUID.randomUUID();
    private final World world;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private int level;

    public Player(World world) {
        super(20);
        this.world = world;
        // Only this and max health exist here, so any other attribute gives null.
        attributes.put(Attribute.GENERIC_KNOCKBACK_RESISTANCE, new AttributeInstance(0));
    }

    public UUID getUniqueId() { return uniqueId; }

    public World getWorld() { return world; }

    /**
     * Always a new origin location, unlike Bukkit, which gives the player's position.
     */
    public Location getLocation() { return new Location(world, 0, 0, 0); }

    public PlayerInventory getInventory() { return inventory; }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public void addPotionEffect(PotionEffect effect) {
        effects.merge(effect.getType(), effect, (old, added) -> old.getDuration() > added.getDuration() ? old : added);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
}
