/*
 * Wires the plug-in into the server: onEnable registers three event listeners, giving the table
 * one the plug-in itself, and starts the armour task on a repeating timer. The task is kept in a
 * field so that onDisable can shut the same task down.
 */
package com.example.customenchants;

import com.example.customenchants.listener.EnchantingTableListener;
import com.example.customenchants.listener.ExecuteEffectListener;
import com.example.customenchants.listener.MiningEffectsListener;
import com.example.customenchants.task.ArmorEffectsTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers the listeners and schedules the armour task; the task's effects are removed on disable. */
public final class CustomEnchantsPlugin extends JavaPlugin {

    private ArmorEffectsTask armorEffectsTask;

    @Override
    public void onEnable() {
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new EnchantingTableListener(this), this);
        pluginManager.registerEvents(new ExecuteEffectListener(), this);
        pluginManager.registerEvents(new MiningEffectsListener(), this);

        armorEffectsTask = new ArmorEffectsTask();
        // The first run and each repeat both wait PERIOD_TICKS, so the task does not run on the
        // enable tick itself.
        Bukkit.getScheduler().runTaskTimer(this, armorEffectsTask,
                ArmorEffectsTask.PERIOD_TICKS, ArmorEffectsTask.PERIOD_TICKS);
    }

    @Override
    public void onDisable() {
        // Null if onEnable failed before the task was created.
        if (armorEffectsTask != null) armorEffectsTask.shutdown();
    }
}
