package net.minecraft.core;

/** Stand-in for Minecraft 1.19.2 BlockPos: an immutable block position (26/12/26-bit long packing). */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** The block holding a point: each coordinate floored. */
    public BlockPos(net.minecraft.world.phys.Vec3 v) {
        this((int) Math.floor(v.f_82479_), (int) Math.floor(v.f_82480_), (int) Math.floor(v.f_82481_));
    }

    /** asLong(x, y, z): x in bits 38..63, z in bits 12..37, y in bits 0..11. */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** getX(long) */
    public static int m_121983_(long packed) { return (int) (packed >> 38); }

    /** getY(long) */
    public static int m_122008_(long packed) { return (int) (packed << 52 >> 52); }

    /** getZ(long) */
    public static int m_121985_(long packed) { return (int) (packed << 26 >> 38); }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_121985_(packed));
    }

    /** asLong */
    public long m_121878_() { return m_121882_(x, y, z); }

    /** offset(x, y, z) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** offset(Vec3i) */
    public BlockPos m_121955_(Vec3i v) {
        return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** above */
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }

    /** below */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_());
    }

    /** immutable */
    public BlockPos m_7949_() { return this; }

    /** mutable: a MutableBlockPos at the same place */
    public BlockPos.MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }

    /** betweenClosed(a, b): every position in the box spanned by a and b, corners included (x fastest, then y, then z) */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        for (int z = z0; z <= z1; z++) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
            }
        }
        return out;
    }

    /** Stand-in for BlockPos.MutableBlockPos: a position whose coordinates can be set in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        /** immutable */
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }

        /** move(Direction): one step in place */
        public MutableBlockPos m_122173_(Direction d) {
            return m_122178_(x + d.m_122429_(), y + d.m_122430_(), z + d.m_122431_());
        }

        /** setY */
        public MutableBlockPos m_142448_(int y) {
            this.y = y;
            return this;
        }
    }
}
