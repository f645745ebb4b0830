package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/** Stand-in for Forge's @Cancelable: marks an Event subclass whose setCanceled works. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Cancelable {}
