package software.bernie.geckolib3.core;

/** Stand-in for GeckoLib 3 IAnimatable: marks an object that GeckoLib animates (type only). */
public interface IAnimatable {
}
