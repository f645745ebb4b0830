package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft 1.19.2 ConstantInt: always the same value (draws nothing). */
public class ConstantInt extends IntProvider {
    private final int value;

    private ConstantInt(int value) {
        this.value = value;
    }

    /** of(value) */
    public static ConstantInt m_146483_(int value) { return new ConstantInt(value); }

    @Override
    public int m_214085_(RandomSource random) { return value; }
}
