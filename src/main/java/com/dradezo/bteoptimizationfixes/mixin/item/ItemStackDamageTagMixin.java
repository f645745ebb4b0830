package com.dradezo.bteoptimizationfixes.mixin.item;

import com.dradezo.bteoptimizationfixes.compat.dungeonsgear.UnbreakableArtifacts;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps stacks of items that can never be damaged free of redundant {@code Damage} NBT. Zero damage writes on such
 * stacks are skipped (any damage for unbreakable artifacts), and the tag is cleaned after loading, copying and
 * setting a tag. A tag left empty by the cleanup is dropped.
 */
@Mixin(value = ItemStack.class, remap = false)
public abstract class ItemStackDamageTagMixin {

    @Shadow(remap = false) private CompoundTag f_41590_; // tag

    @Shadow(remap = false) @Final private Item f_41589_; // item

    /** Whether the stack's item can never be damaged. */
    @Unique
    private boolean bteopt$hasNoDurability() {
        // isDamageable is given this stack itself. A null item and this one named item are never
        // treated as undamageable.
        return f_41589_ != null && f_41589_ != Items.f_41852_ && !f_41589_.isDamageable((ItemStack) (Object) this);
    }

    /** Drops a redundant Damage tag (and a tag it empties) from the stack. */
    @Unique
    private void bteopt$cleanDamageTag() {
        CompoundTag tag = f_41590_;
        // 99: any numeric tag type
        if (tag == null || !tag.m_128425_("Damage", 99)) {
            return;
        }
        // nonzero damage is kept unless the item is an unbreakable artifact
        if (tag.m_128451_("Damage") != 0 && !UnbreakableArtifacts.isArtifact(f_41589_)) {
            return;
        }
        if (!bteopt$hasNoDurability()) {
            return;
        }
        tag.m_128473_("Damage");
        // The tag itself is dropped only if Damage was its last key.
        if (tag.m_128456_()) {
            f_41590_ = null;
        }
    }

    @Inject(method = "m_41721_", at = @At("HEAD"), cancellable = true, remap = false)
    private void bteopt$skipZeroDamageOnUndamageable(int damage, CallbackInfo ci) {
        // only zero damage, or any damage on an unbreakable artifact, is dropped for undamageable items
        if ((damage != 0 && !UnbreakableArtifacts.isArtifact(f_41589_)) || !bteopt$hasNoDurability()) {
            return;
        }
        if (f_41590_ != null) {
            f_41590_.m_128473_("Damage");
        }
        // Cancelling skips the original setter, so no Damage key is written. Any existing one was
        // removed just above.
        ci.cancel();
    }

    // copy() carries the tag over, so the copy is cleaned as well
    @Inject(method = "m_41777_", at = @At("RETURN"), remap = false)
    private void bteopt$cleanCopy(CallbackInfoReturnable<ItemStack> cir) {
        ((ItemStackDamageTagMixin) (Object) cir.getReturnValue()).bteopt$cleanDamageTag();
    }

    @Inject(method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("RETURN"), remap = false)
    private void bteopt$cleanLoadedTag(CompoundTag compound, CallbackInfo ci) {
        bteopt$cleanDamageTag();
        // also drop an empty tag left over from loading
        if (f_41590_ != null && f_41590_.m_128456_()) {
            f_41590_ = null;
        }
    }

    @Inject(method = "m_41751_", at = @At("RETURN"), remap = false)
    private void bteopt$cleanSetTag(CompoundTag tag, CallbackInfo ci) {
        // A newly set tag can bring Damage back, so it is cleaned again.
        bteopt$cleanDamageTag();
    }
}
