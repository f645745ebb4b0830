package com.dradezo.bteoptimizationfixes.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.block.branch.BasicBranchBlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caches the shapes built by {@link BasicBranchBlock#m_5940_}, keyed by the branch radius and the six side connection
 * radii (each packed into 8 bits). A cached shape is returned directly; otherwise the computed shape is stored once
 * the original method returns.
 */
@Mixin(value = BasicBranchBlock.class, remap = false)
public abstract class BranchShapeCacheMixin {

    @Shadow public abstract int getRadius(BlockState state);

    @Shadow protected abstract int getSideConnectionRadius(BlockGetter blockAccess, BlockPos pos, int radius, Direction side);

    @Unique private static final Map<Long, VoxelShape> ejfixes$SHAPES = new ConcurrentHashMap<>();
    @Unique private static final Direction[] ejfixes$DIRS = Direction.values();
    /**
     * Per-thread key handed from the HEAD injector to the RETURN injector of the same call; -1
     * means nothing to store. Keys built below are never negative, so -1 cannot clash with a real
     * key.
     */
    @Unique private static final ThreadLocal<long[]> ejfixes$PENDING = ThreadLocal.withInitial(() -> new long[] { -1L });

    @Inject(method = "m_5940_", at = @At("HEAD"), cancellable = true)
    private void ejfixes$cachedShape(BlockState state, BlockGetter blockAccess, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        long[] pending = ejfixes$PENDING.get();
        pending[0] = -1L; // reset so a vanilla fallback can never reuse a stale key from a previous call

        // the radius must fit into the 8 bits it gets in the key
        int radius = getRadius(state);
        if (radius < 0 || radius > 255) return;

        // Seven bytes (radius, then one per direction) use 56 bits, so the sign bit stays clear.
        // For example, radius 8 with connections 8,0,0,0,8,0 gives bytes 08 08 00 00 00 08 00.
        long key = radius;
        for (Direction side : ejfixes$DIRS) {
            // Clamping to the radius keeps each connection within 8 bits. Negative values become 0
            // below.
            int connection = Math.min(getSideConnectionRadius(blockAccess, pos, radius, side), radius);
            key = (key << 8) | (connection < 0 ? 0 : connection);
        }

        VoxelShape cached = ejfixes$SHAPES.get(key);
        if (cached != null) {
            cir.setReturnValue(cached);
        } else {
            // The key is only left set on a miss, so a cached hit stores nothing.
            pending[0] = key;
        }
    }

    @Inject(method = "m_5940_", at = @At("RETURN"))
    private void ejfixes$storeShape(BlockState state, BlockGetter blockAccess, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        long[] pending = ejfixes$PENDING.get();
        if (pending[0] >= 0L && cir.getReturnValue() != null) {
            // putIfAbsent keeps the first shape when several threads miss on the same key at once.
            ejfixes$SHAPES.putIfAbsent(pending[0], cir.getReturnValue());
        }
        pending[0] = -1L;
    }
}
