package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** Stand-in for Minecraft 1.19.2 PlacedFeature: a configured feature with where to place it. */
public final class PlacedFeature {
    private final Holder<ConfiguredFeature<?, ?>> feature;
    private final java.util.List<PlacementModifier> placement;

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature) {
        this(feature, java.util.List.of());
    }

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, java.util.List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = java.util.List.copyOf(placement);
    }

    /**
     * placeWithContext(context, random, origin): runs the origin through every placement modifier in turn, then
     * places the configured feature at each resulting position; true if any placement succeeded.
     */
    public boolean m_226368_(PlacementContext context, net.minecraft.util.RandomSource random, net.minecraft.core.BlockPos origin) {
        java.util.stream.Stream<net.minecraft.core.BlockPos> positions = java.util.stream.Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(p -> modifier.m_213676_(context, random, p));
        }
        ConfiguredFeature<?, ?> configured = feature.m_203334_();
        boolean placed = false;
        for (java.util.Iterator<net.minecraft.core.BlockPos> it = positions.iterator(); it.hasNext(); ) {
            if (configured.m_224953_(context.m_191831_(), context.generator(), random, it.next())) placed = true;
        }
        return placed;
    }

    /** feature() */
    public Holder<ConfiguredFeature<?, ?>> f_191775_() { return feature; }

    @Override public String toString() { return "Placed " + feature; }
}
