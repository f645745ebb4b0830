package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 RandomizableContainerBlockEntity: a container that may hold a pending loot table id. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    /** lootTable */
    protected ResourceLocation f_59605_;
    /** lootTableSeed */
    protected long f_59606_;
    private final ItemStack[] items;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /** setLootTable(id, seed) */
    public void m_59626_(ResourceLocation table, long seed) {
        this.f_59605_ = table;
        this.f_59606_ = seed;
    }

    @Override public int m_6643_() { return items.length; }

    /**
     * Unlike Minecraft, where getItem and setItem first unpack a pending loot table, this stub
     * reads and stores slots as they are, so the loot table is never rolled.
     */
    @Override public ItemStack m_8020_(int slot) { return items[slot]; }

    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /** load: LootTable / LootTableSeed */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("LootTable", 8)) {
            f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            f_59606_ = tag.m_128454_("LootTableSeed");
        }
    }

    /** saveAdditional: LootTable (and its seed) when one is pending */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (f_59605_ != null) {
            tag.m_128359_("LootTable", f_59605_.toString());
            if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        }
    }
}
