package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft 1.19.2 StructurePlaceSettings: how a template is placed (no mirror/rotation here; palette choice). */
public class StructurePlaceSettings {
    private RandomSource random;

    public StructurePlaceSettings() {
    }

    /** getRandomPalette(palettes, pos): one palette, drawn with a random seeded from pos */
    public StructureTemplate.Palette m_74387_(List<StructureTemplate.Palette> palettes, BlockPos pos) {
        int n = palettes.size();
        if (n == 0) throw new IllegalStateException("No palettes");
        RandomSource r = random != null ? random : RandomSource.m_216335_(pos == null ? 0L : pos.m_121878_());
        return palettes.get(r.m_188503_(n));
    }
}
