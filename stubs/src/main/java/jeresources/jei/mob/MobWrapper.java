package jeresources.jei.mob;

import jeresources.entry.MobEntry;

/** Stand-in for Just Enough Resources MobWrapper: the JEI recipe of a mob page, wrapping its MobEntry in field {@code mob}. */
public class MobWrapper {
    private final MobEntry mob;

    public MobWrapper(MobEntry mob) {
        this.mob = mob;
    }

    public MobEntry getMob() { return mob; }
}
