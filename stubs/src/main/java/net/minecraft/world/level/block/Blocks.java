/*
 * Registers each listed block in Forge's block registry under minecraft:<id> when the class loads;
 * water, lava, chest and vine are plain Blocks here, unlike Minecraft's own specialised block
 * classes.
 */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 Blocks: the vanilla blocks the mod uses, registered under minecraft:*. */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new AirBlock());
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block());
    /** WATER */
    public static final Block f_49990_ = register("water", new Block());
    /** LAVA */
    public static final Block f_49991_ = register("lava", new Block());
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block());
    /** CHEST */
    public static final Block f_50087_ = register("chest", new Block());
    /** VINE */
    public static final Block f_50191_ = register("vine", new Block());
    /** END_STONE */
    public static final Block f_50259_ = register("end_stone", new Block());
    /** STRUCTURE_BLOCK */
    public static final Block f_50677_ = register("structure_block", new Block());

    /** SOUL_SAND */
    public static final Block f_50135_ = register("soul_sand", new Block());
    /** SOUL_SOIL */
    public static final Block f_50136_ = register("soul_soil", new Block());
    /** WITHER_SKELETON_SKULL */
    public static final Block f_50312_ = register("wither_skeleton_skull", new Block());
    /** WITHER_SKELETON_WALL_SKULL */
    public static final Block f_50313_ = register("wither_skeleton_wall_skull", new Block());

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
