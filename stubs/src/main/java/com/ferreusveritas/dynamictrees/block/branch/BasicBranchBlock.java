package com.ferreusveritas.dynamictrees.block.branch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Stand-in for Dynamic Trees BasicBranchBlock: a tree branch whose thickness (radius 1..8, in 1/16 blocks) is a
 * state property; its shape is a centre cube plus an arm towards each connected neighbour branch.
 */
public class BasicBranchBlock extends Block {
    /** radius */
    public static final IntegerProperty RADIUS = IntegerProperty.m_61631_("radius", 1, 8);

    /** How many shapes m_5940_ has built. */
    public int shapesBuilt;

    public BasicBranchBlock() {
        super();
    }

    /** This block's state with the given radius. */
    public BlockState withRadius(int radius) {
        return m_49966_().m_61124_(RADIUS, radius);
    }

    /** The branch radius in the state, 1 when the state has none. */
    public int getRadius(BlockState state) {
        return state.m_60734_() == this && state.m_61138_(RADIUS) ? state.m_61143_(RADIUS) : 1;
    }

    /** The radius of the connection on {@code side}: the neighbour branch's radius capped at ours, 0 when no branch is there. */
    protected int getSideConnectionRadius(BlockGetter blockAccess, BlockPos pos, int radius, Direction side) {
        BlockState neighbour = blockAccess.m_8055_(pos.m_121945_(side));
        if (neighbour.m_60734_() instanceof BasicBranchBlock branch) {
            return Math.min(branch.getRadius(neighbour), radius);
        }
        return 0;
    }

    /** getShape: the centre cube of the radius plus one arm per connected side */
    public VoxelShape m_5940_(BlockState state, BlockGetter blockAccess, BlockPos pos, CollisionContext context) {
        shapesBuilt++;
        int radius = getRadius(state);
        double r = radius / 16.0;
        List<AABB> boxes = new ArrayList<>();
        boxes.add(new AABB(0.5 - r, 0.5 - r, 0.5 - r, 0.5 + r, 0.5 + r, 0.5 + r));
        for (Direction side : Direction.values()) {
            int c = getSideConnectionRadius(blockAccess, pos, radius, side);
            if (c <= 0) continue;
            double a = c / 16.0;
            double x0 = 0.5 - a, x1 = 0.5 + a, y0 = 0.5 - a, y1 = 0.5 + a, z0 = 0.5 - a, z1 = 0.5 + a;
            switch (side) {
                case DOWN -> y0 = 0;
                case UP -> y1 = 1;
                case NORTH -> z0 = 0;
                case SOUTH -> z1 = 1;
                case WEST -> x0 = 0;
                case EAST -> x1 = 1;
            }
            boxes.add(new AABB(x0, y0, z0, x1, y1, z1));
        }
        return new VoxelShape(boxes);
    }
}
