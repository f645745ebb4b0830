package mezz.jei.api.ingredients;

/** Stand-in for JEI IIngredientType: a kind of ingredient, known by its class. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
