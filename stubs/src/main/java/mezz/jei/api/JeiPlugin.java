package mezz.jei.api;

import java.lang.annotation.*;

/** Stand-in for JEI @JeiPlugin: marks an IModPlugin class that JEI finds by annotation scan and instantiates. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
