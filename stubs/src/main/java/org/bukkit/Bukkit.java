// Stand-in for the server API, not the server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /**
     * Each Server overwrites it; real Bukkit refuses a second.
     */
    static Server server;

    private Bukkit() {}

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
