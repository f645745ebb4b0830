package com.dradezo.bteoptimizationfixes.compat.dungeonsgear;

import net.minecraft.world.item.Item;

/**
 * Makes Dungeons Libraries artifacts unbreakable by setting their max damage to
 * zero. The artifact class is looked up by name ({@code Class.forName}) so that
 * {@code dungeons_libraries} does not have to be present.
 */
public final class UnbreakableArtifacts {

    private static final String ARTIFACT_CLASS =
        "com.infamous.dungeons_libraries.items.artifacts.ArtifactItem";

    private static Class<?> artifactClass;
    /**
     * A separate flag is needed because a null artifactClass stands both for "not looked up" and
     * for "not found". The lookup runs only once.
     */
    private static boolean looked;

    private UnbreakableArtifacts() {}

    public static void apply(Object artifact) {
        ((ItemMaxDamageAccess) artifact).bteopt$setMaxDamage(0);
    }

    public static boolean isArtifact(Item item) {
        if (item == null) {
            return false;
        }
        if (!looked) {
            try {
                // Passing false loads the class without initializing it. Any Throwable, such as a
                // missing class or a linkage error, leaves every item a non-artifact.
                artifactClass = Class.forName(ARTIFACT_CLASS, false, UnbreakableArtifacts.class.getClassLoader());
            } catch (Throwable t) {
                artifactClass = null;
            }
            looked = true;
        }
        return artifactClass != null && artifactClass.isInstance(item);
    }
}
