package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

/** Stand-in for JEI VanillaTypes: the built-in ingredient types. */
public final class VanillaTypes {
    /** Item stacks. */
    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;

    private VanillaTypes() {
    }
}
