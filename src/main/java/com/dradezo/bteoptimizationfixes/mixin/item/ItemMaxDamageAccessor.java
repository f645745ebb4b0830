/*
 * Makes every Item implement ItemMaxDamageAccess, so code can cast an Item to it and overwrite its
 * maximum durability.
 */
package com.dradezo.bteoptimizationfixes.mixin.item;

import com.dradezo.bteoptimizationfixes.compat.dungeonsgear.ItemMaxDamageAccess;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

/** Write access to the final {@code maxDamage} field, backing {@link ItemMaxDamageAccess}. */
@Mixin(value = Item.class, remap = false)
public abstract class ItemMaxDamageAccessor implements ItemMaxDamageAccess {

    @Mutable
    @Final
    @Shadow(remap = false)
    private int f_41371_; // maxDamage

    @Override
    public void bteopt$setMaxDamage(int maxDamage) {
        f_41371_ = maxDamage;
    }
}
