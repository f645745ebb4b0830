package mezz.jei.api.ingredients;

/** Stand-in for JEI ITypedIngredient: an ingredient (item stack, fluid, ...) as JEI shows it. */
public interface ITypedIngredient<T> {
    T getIngredient();
}
