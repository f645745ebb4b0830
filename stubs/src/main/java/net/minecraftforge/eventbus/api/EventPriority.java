package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's EventPriority: handlers run in this order. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
