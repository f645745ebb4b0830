package ca.lukegrahamlandry.mimic;

import ca.lukegrahamlandry.mimic.blocks.SingleMimicSpawner;
import ca.lukegrahamlandry.mimic.entities.MimicEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Mimic Constants: the mod id and its registered spawn-marker block and mimic entity type. */
public class Constants {
    public static final String MOD_ID = "mimic";

    /** The mimic entity type, registered as mimic:mimic. */
    public static final EntityType<MimicEntity> MIMIC = register();

    private static Block spawnBlock;

    private static EntityType<MimicEntity> register() {
        EntityType<MimicEntity> type = new EntityType<>(MimicEntity::new, 1.2F, 1.0F);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(MOD_ID, "mimic"), type);
        return type;
    }

    /** The block placed above a chest that later turns it into a mimic (registered as mimic:mimic_spawner on first use). */
    public static synchronized Block getMimicSpawnBlock() {
        if (spawnBlock == null) {
            spawnBlock = new SingleMimicSpawner();
            ForgeRegistries.BLOCKS.register(new ResourceLocation(MOD_ID, "mimic_spawner"), spawnBlock);
        }
        return spawnBlock;
    }
}
