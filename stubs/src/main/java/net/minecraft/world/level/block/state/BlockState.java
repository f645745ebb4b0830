package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft 1.19.2 BlockState: a state of one block. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner) {
        this(owner, Map.of());
    }

    /** A state of {@code owner} with these property values; states are equal when block and values match. */
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() { return owner; }

    /** is(Block) */
    public boolean m_60713_(Block block) { return owner == block; }

    /** isAir */
    public boolean m_60795_() { return owner instanceof AirBlock; }

    /** is(TagKey): the block is bound to that tag */
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(owner); }

    /** getValue: throws for a property this state does not have */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    /** setValue: a state with that property set (added when the block had no such property yet) */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(owner, copy);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override public int hashCode() { return System.identityHashCode(owner) * 31 + values.hashCode(); }

    @Override public String toString() { return "BlockState{" + owner + (values.isEmpty() ? "" : values.toString()) + "}"; }

    /** getFluidState: the liquid's fluid for a LiquidBlock, else empty */
    public net.minecraft.world.level.material.FluidState m_60819_() {
        return owner instanceof net.minecraft.world.level.block.LiquidBlock l ? l.fluidState()
                : net.minecraft.world.level.material.FluidState.EMPTY;
    }

    /** isFaceSturdy(level, pos, face): full solid faces on every side for blocks that are neither air nor liquid */
    public boolean m_60783_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
            net.minecraft.core.Direction face) {
        return !m_60795_() && !(owner instanceof net.minecraft.world.level.block.LiquidBlock);
    }
}
