// Stand-in for net.minecraftforge.eventbus.api.EventPriority (host API), written for this project.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST, MONITOR }
