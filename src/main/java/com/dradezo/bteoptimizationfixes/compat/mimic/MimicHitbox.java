/*
 * On each Forge entity size event, for entity types registered under the "mimic" namespace, a new
 * size whose f_20377_ exceeds WIDTH is replaced by one built with WIDTH and the same f_20378_.
 */
package com.dradezo.bteoptimizationfixes.compat.mimic;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

// Limita el ancho de la hitbox de las entidades del namespace mimic a 0.9
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MimicHitbox {

    private static final String MIMIC_NAMESPACE = "mimic";
    private static final float WIDTH = 0.9F;

    private MimicHitbox() {}

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        EntityType<?> type = event.getEntity().m_6095_();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Types with no registry id, and types from any other namespace, are left unchanged.
        if (id == null || !MIMIC_NAMESPACE.equals(id.m_135827_())) return;
        EntityDimensions size = event.getNewSize();
        // Sizes at or below WIDTH are left as they are, so this only ever narrows and never
        // widens.
        if (size.f_20377_ <= WIDTH) return;
        // f_20379_ chooses between m_20398_ and m_20395_, so the replacement keeps that flag of
        // the original size.
        event.setNewSize(size.f_20379_
                ? EntityDimensions.m_20398_(WIDTH, size.f_20378_)
                : EntityDimensions.m_20395_(WIDTH, size.f_20378_));
    }
}
