package net.minecraft.world.level.storage.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft 1.19.2 LootTable: a pool of stacks rolled a number of times, each roll one uniformly chosen stack. */
public class LootTable {
    /** EMPTY */
    public static final LootTable f_79105_ = new LootTable(List.of(), 0);

    private final List<ItemStack> pool;
    private final int rolls;

    public LootTable(List<ItemStack> pool, int rolls) {
        this.pool = List.copyOf(pool);
        this.rolls = rolls;
    }

    /** getRandomItems(context) */
    public ObjectArrayList<ItemStack> m_230922_(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (int i = 0; i < rolls && !pool.isEmpty(); i++) {
            out.add(pool.get(context.m_230907_().m_188503_(pool.size())).m_41777_());
        }
        return out;
    }
}
