package net.minecraftforge.client.settings;

/** Stand-in for Forge 43 IKeyConflictContext: where a key binding is active. */
public interface IKeyConflictContext {
    /** Whether the binding is active now. */
    boolean isActive();
}
