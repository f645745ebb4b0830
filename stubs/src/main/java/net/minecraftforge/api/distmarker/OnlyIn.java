package net.minecraftforge.api.distmarker;

import java.lang.annotation.*;

/** Stand-in for Forge's @OnlyIn marker (no stripping is done here). */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface OnlyIn {
    Dist value();
}
