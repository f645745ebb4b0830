package net.minecraftforge.eventbus.api;

/** Stand-in for Forge EventBus IEventBus: register handlers (a Class for static, an object for instance @SubscribeEvent methods) and post events. */
public interface IEventBus {
    /** Registers every @SubscribeEvent method: static ones for a Class, instance ones for an object. */
    void register(Object target);

    /** Removes every listener registered from this target (Class or object). */
    void unregister(Object target);

    /** Runs the listeners of the event's type and supertypes in priority order; returns true if the event ends canceled. */
    boolean post(Event event);
}
