package com.TBK.beyondtheend.server.entity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Stand-in for Beyond The End FallenDragonFight: the dragon fight of the realm, which places its arena structure. */
public class FallenDragonFight {
    private FallenDragonFight() {
    }

    /** Stand-in for FallenDragonFight$Structure: one template placed with its lowest corner at an origin. */
    public static class Structure {
        private final ServerLevel level;
        private final ResourceLocation location;
        private final BlockPos origin;

        public Structure(ServerLevel level, ResourceLocation location, BlockPos origin) {
            this.level = level;
            this.location = location;
            this.origin = origin;
        }

        /** Sets every block of the template's first palette in the level (nothing when the template is missing). */
        public void place() {
            Optional<StructureTemplate> found = level.m_7654_().m_236738_().m_230407_(location);
            if (found.isEmpty()) return;
            StructurePlaceSettings settings = new StructurePlaceSettings();
            List<StructureTemplate.Palette> palettes = palettes(found.get());
            if (palettes.isEmpty()) return;
            for (StructureTemplate.StructureBlockInfo info : settings.m_74387_(palettes, origin).m_74652_()) {
                level.m_7731_(StructureTemplate.m_74563_(settings, info.f_74675_).m_121955_(origin), info.f_74676_, 2);
            }
        }

        @SuppressWarnings("unchecked")
        private static List<StructureTemplate.Palette> palettes(StructureTemplate template) {
            try {
                java.lang.reflect.Field f = StructureTemplate.class.getDeclaredField("f_74482_");
                f.setAccessible(true);
                return (List<StructureTemplate.Palette>) f.get(template);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
