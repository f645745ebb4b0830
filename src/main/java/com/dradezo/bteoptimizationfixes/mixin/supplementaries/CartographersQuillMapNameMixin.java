package com.dradezo.bteoptimizationfixes.mixin.supplementaries;

import com.dradezo.bteoptimizationfixes.compat.supplementaries.QuillMapName;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Nombre de los mapas del Cartographer's Quill:
 *
 * <ol>
 *   <li>{@code getMapName} devuelve null, así que la decoración no se usa como nombre.</li>
 *   <li>tras {@code createMap}, {@link QuillMapName} aplica el nombre del quill al mapa creado.</li>
 * </ol>
 */
@Pseudo
@Mixin(targets = "net.mehvahdjukaar.supplementaries.integration.forge.quark.CartographersQuillItem", remap = false)
public abstract class CartographersQuillMapNameMixin {

    /**
     * Setting the result at HEAD skips the original body entirely, so no decoration text ever
     * becomes the map name.
     */
    @Inject(method = "getMapName", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$noDecorationAsName(CompoundTag tag, CallbackInfoReturnable<String> cir) {
        cir.setReturnValue(null);
    }

    /**
     * At RETURN, the map that createMap built is available as the return value. QuillMapName
     * copies the quill's name onto whatever stack that is.
     */
    @Inject(method = "createMap", at = @At("RETURN"), remap = false)
    private void bteopt$nameFromTag(ServerLevel level, BlockPos pos, ResourceLocation structure,
                                    ItemStack quill, CallbackInfoReturnable<ItemStack> cir) {
        QuillMapName.apply(quill, cir.getReturnValue());
    }
}
