package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Stand-in for Minecraft 1.19.2 StructureSet: weighted structures sharing one placement.
 * Record components carry the SRG accessor names the mod calls: f_210003_ structures, f_210004_ placement.
 */
public record StructureSet(List<StructureSelectionEntry> f_210003_, StructurePlacement f_210004_) {
    public StructureSet {
        f_210003_ = List.copyOf(f_210003_);
    }

    /** Stand-in for StructureSet.StructureSelectionEntry: f_210026_ structure, f_210027_ weight. */
    public record StructureSelectionEntry(Holder<Structure> f_210026_, int f_210027_) {}
}
