/*
 * Times modernfix's readStructureTag through StructureLoadTiming in a fixed order: start at the
 * head with the structure's location, then dataVersion once the NBT is read, then beginDfu and dfu
 * around the data fixer upgrade, and end at return. The two redirects make the same static calls
 * the target makes and return their results as is, so they only add reporting around them. Because
 * end is hooked at RETURN, it does not run when reading throws.
 */
package com.dradezo.bteoptimizationfixes.mixin.modernfix;

import com.dradezo.bteoptimizationfixes.debug.StructureLoadTiming;
import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.datafix.DataFixTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Separates the DataFixerUpper portion out from modernfix's time, so that loading structures
 * has proper attribution instead of blaming it on modernfix.
 */
@Pseudo
@Mixin(targets = "org.embeddedt.modernfix.structure.CachingStructureManager", remap = false)
public abstract class StructureDfuTimingMixin {
    /**
     * Opens the timing record for this location before any reading happens.
     */
    @Inject(method = "readStructureTag", at = @At("HEAD"), remap = false)
    private static void bteopt$start(ResourceLocation location, DataFixer dataFixer,
	    InputStream input, CallbackInfoReturnable<CompoundTag> cir) {
	StructureLoadTiming.start(location);
    }

    @Redirect(method = "readStructureTag", at = @At(value = "INVOKE",
	    target = "Lnet/minecraft/nbt/NbtIo;m_128939_(Ljava/io/InputStream;)Lnet/minecraft/nbt/CompoundTag;"), remap = false)
    private static CompoundTag bteopt$readVersion(InputStream in) throws IOException {
	CompoundTag tag = NbtIo.m_128939_(in);
	// Reports the tag's DataVersion when the check with type 99 passes, and 500 otherwise, before
	// any upgrade is timed.
	StructureLoadTiming.dataVersion(tag.m_128425_("DataVersion", 99) ? tag.m_128451_("DataVersion") : 500);
	return tag;
    }

    @Redirect(method = "readStructureTag", at = @At(value = "INVOKE",
	    target = "Lnet/minecraft/nbt/NbtUtils;m_129218_(Lcom/mojang/datafixers/DataFixer;Lnet/minecraft/util/datafix/DataFixTypes;"
		    + "Lnet/minecraft/nbt/CompoundTag;II)Lnet/minecraft/nbt/CompoundTag;"), remap = false)
    private static CompoundTag bteopt$timeDfu(DataFixer dataFixer, DataFixTypes type,
	    CompoundTag tag, int fromVersion, int toVersion) {
	// beginDfu is called before the clock starts, so its own cost stays outside the measured span;
	// its answer is passed back along with the elapsed time.
	boolean upgrades = StructureLoadTiming.beginDfu();
	long started = System.nanoTime();
	CompoundTag out = NbtUtils.m_129218_(dataFixer, type, tag, fromVersion, toVersion);
	// Elapsed time covers only the upgrade call; for example, a start of 1000 ns and a finish of
	// 4500 ns reports 3500 ns.
	StructureLoadTiming.dfu(System.nanoTime() - started, upgrades);
	return out;
    }

    @Inject(method = "readStructureTag", at = @At("RETURN"), remap = false)
    private static void bteopt$end(ResourceLocation location, DataFixer dataFixer,
	    InputStream input, CallbackInfoReturnable<CompoundTag> cir) {
	StructureLoadTiming.end();
    }
}
