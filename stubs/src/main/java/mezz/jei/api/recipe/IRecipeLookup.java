package mezz.jei.api.recipe;

import java.util.stream.Stream;

/** Stand-in for JEI IRecipeLookup: a query for the recipes of one type. */
public interface IRecipeLookup<R> {
    /** The matching recipes (hidden ones left out). */
    Stream<R> get();
}
