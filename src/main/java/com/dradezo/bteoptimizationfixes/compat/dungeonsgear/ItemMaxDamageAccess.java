package com.dradezo.bteoptimizationfixes.compat.dungeonsgear;

/** Accessor for setting an item's max damage. */
public interface ItemMaxDamageAccess {
    /**
     * UnbreakableArtifacts.apply casts an artifact to this type and passes 0.
     */
    void bteopt$setMaxDamage(int maxDamage);
}
