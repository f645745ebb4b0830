package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.19.2 EquipmentSlot: the hand and armor slots of a living entity. */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
