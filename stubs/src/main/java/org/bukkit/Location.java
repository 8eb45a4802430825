// Stand-in for the server API, not the server.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
    public Location add(double dx, double dy, double dz) { return new Location(world, x + dx, y + dy, z + dz); }
}
