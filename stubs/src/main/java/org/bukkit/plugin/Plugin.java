// Stand-in for the server API, not the server.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
