package com.almostreliable.summoningrituals.recipe;

/** Stand-in for Summoning Rituals AltarRecipeSerializer: keeps the largest input count among loaded altar recipes (sizes the altar inventory). */
public class AltarRecipeSerializer {
    /** Largest number of inputs of any altar recipe read so far. */
    public static int MAX_INPUTS;
}
