// Stand-in for the server API, not the server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(Plugin plugin, Runnable work, long dueTick, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) { runTaskTimer(plugin, task, 1, 0); }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), period));
    }

    public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin() == plugin); }

    /**
     * Time advances only when this is called, unlike Bukkit, whose server loop ticks it.
     */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
        tasks.removeAll(due);
        for (Task task : due) {
            if (task.period() > 0) tasks.add(new Task(task.plugin(), task.work(), currentTick + task.period(), task.period()));
            task.work().run();
        }
    }
}
