package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/** Stand-in for Forge's @SubscribeEvent: a static handler method whose one parameter is the event type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;
    boolean receiveCanceled() default false;
}
