package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Stand-in for Minecraft 1.19.2 Ingredient: matches stacks of any of its items (identity equality, as vanilla). */
public class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items = new ArrayList<>();

    private Ingredient() {
    }

    /** of(ItemLike...) */
    public static Ingredient m_43929_(ItemLike... items) {
        Ingredient ingredient = new Ingredient();
        for (ItemLike i : items) ingredient.items.add(i.m_5456_());
        return ingredient;
    }

    /**
     * An ingredient of no items matches nothing here, while vanilla's matches an empty stack.
     */
    @Override public boolean test(ItemStack stack) {
        return stack != null && !stack.m_41619_() && items.contains(stack.m_41720_());
    }

    @Override public String toString() { return "Ingredient" + items; }
}
