// Stand-in for the server API, not the server.
package org.bukkit.entity;

public class Entity {}
