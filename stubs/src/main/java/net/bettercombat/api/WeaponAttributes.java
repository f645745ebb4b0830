package net.bettercombat.api;

/** Stand-in for Better Combat WeaponAttributes: a weapon's attack range and whether it takes both hands. */
public final class WeaponAttributes {
    private final double attackRange;
    private final boolean twoHanded;

    public WeaponAttributes(double attackRange, boolean twoHanded) {
        this.attackRange = attackRange;
        this.twoHanded = twoHanded;
    }

    public double attackRange() { return attackRange; }

    public boolean isTwoHanded() { return twoHanded; }
}
