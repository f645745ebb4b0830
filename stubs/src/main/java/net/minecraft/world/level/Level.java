package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft 1.19.2 Level: a dimension that keeps block states by position, difficulty, day time and level events. */
public class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registry.f_122819_, new ResourceLocation("the_end"));

    /** One levelEvent call (sound/particle event sent to clients). */
    public record LevelEvent(int type, BlockPos pos, int data) {}

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    /** isClientSide */
    public final boolean f_46443_;
    private final Map<BlockPos, net.minecraft.world.level.block.entity.BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<LevelEvent> levelEvents = new ArrayList<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long dayTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** isClientSide */
    public boolean m_5776_() { return clientSide; }

    /** getBlockState: AIR where nothing was set */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(new BlockPos(pos));
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** setBlock(pos, state, flags): true when the state changed */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = new BlockPos(pos);
        BlockState old = m_8055_(key);
        if (old.equals(state)) return false;
        if (state.m_60734_() == Blocks.f_50016_) blocks.remove(key);
        else blocks.put(key, state);
        net.minecraft.world.level.chunk.LevelChunk chunk = loadedChunk(key.m_123341_() >> 4, key.m_123343_() >> 4);
        if (chunk != null) chunk.m_6978_(key, state, false);
        return true;
    }

    /** levelEvent(type, pos, data) */
    public void m_46796_(int type, BlockPos pos, int data) { levelEvents.add(new LevelEvent(type, pos, data)); }

    /** Level events sent so far. */
    public List<LevelEvent> levelEvents() { return levelEvents; }

    private int minBuildHeight = -64;
    private int buildHeight = 384;

    /** getMinBuildHeight */
    @Override
    public int m_141937_() { return minBuildHeight; }

    /** getHeight */
    @Override
    public int m_141928_() { return buildHeight; }

    /** Test/host: sets the vertical range (default -64, 384). */
    public void setHeightRange(int minY, int height) {
        minBuildHeight = minY;
        buildHeight = height;
    }

    /** getDifficulty */
    public Difficulty m_46791_() { return difficulty; }

    public void setDifficulty(Difficulty value) { difficulty = value; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** setDayTime */
    public void m_8615_(long value) { dayTime = value; }

    private long gameTime;

    /** getGameTime: ticks this level has run */
    public long m_46467_() { return gameTime; }

    /** Sets the game time (the level's tick counter). */
    public void setGameTime(long value) { gameTime = value; }

    /**
     * noCollision(entity, box): no block overlaps the box. Every non-air block collides as a full cube
     * (the stand-in has no shapes); entities and the world border are not checked.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (m_8055_(new BlockPos(x, y, z)).m_60795_()) continue;
                    if (box.intersects(new AABB(x, y, z, x + 1, y + 1, z + 1))) return false;
                }
            }
        }
        return true;
    }

    /**
     * clip(context): walks the ray block by block from its start to its end; the first non-air block (a full
     * cube, see noCollision) gives a BLOCK hit at the point where the ray enters it, else a MISS at the end.
     * Fluids are not modelled, so the fluid mode changes nothing.
     */
    public net.minecraft.world.phys.BlockHitResult m_45547_(ClipContext context) {
        net.minecraft.world.phys.Vec3 from = context.m_45702_();
        net.minecraft.world.phys.Vec3 to = context.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        // Ray parameter t in [0,1] at which the next x/y/z block boundary is crossed, and its increment per block.
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tDeltaZ);
        double t = 0.0;
        net.minecraft.core.Direction face = null;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!m_8055_(pos).m_60795_()) {
                net.minecraft.world.phys.Vec3 at = new net.minecraft.world.phys.Vec3(
                        from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new net.minecraft.world.phys.BlockHitResult(at, face == null ? net.minecraft.core.Direction.UP : face,
                        pos, face == null);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) break;
                t = tMaxX; tMaxX += tDeltaX; x += stepX;
                face = stepX > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) break;
                t = tMaxY; tMaxY += tDeltaY; y += stepY;
                face = stepY > 0 ? net.minecraft.core.Direction.DOWN : net.minecraft.core.Direction.UP;
            } else {
                if (tMaxZ > 1.0) break;
                t = tMaxZ; tMaxZ += tDeltaZ; z += stepZ;
                face = stepZ > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH;
            }
        }
        net.minecraft.core.Direction missFace = net.minecraft.core.Direction.UP;
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az && ax > 0) missFace = dx > 0 ? net.minecraft.core.Direction.EAST : net.minecraft.core.Direction.WEST;
        else if (az >= ay && az > 0) missFace = dz > 0 ? net.minecraft.core.Direction.SOUTH : net.minecraft.core.Direction.NORTH;
        else if (ay > 0) missFace = dy > 0 ? net.minecraft.core.Direction.UP : net.minecraft.core.Direction.DOWN;
        return net.minecraft.world.phys.BlockHitResult.m_82426_(to, missFace, new BlockPos(endX, endY, endZ));
    }

    private final List<Entity> entities = new ArrayList<>();
    private int seaLevel = 63;

    /** getServer: null for a level without a server */
    public MinecraftServer m_7654_() { return null; }

    /**
     * addFreshEntity: puts the entity into this level after Forge's EntityJoinLevelEvent (not loaded from disk);
     * false for a removed entity, one already here, or a cancelled join
     */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        entity.f_19853_ = this;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** Host: a removed entity leaves this level; Forge's EntityLeaveLevelEvent is posted if it was here. */
    public void entityRemoved(Entity entity) {
        if (entities.remove(entity)) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, this));
        }
    }

    /** The entities added to this level and not removed. */
    public List<Entity> entities() {
        entities.removeIf(Entity::m_213877_);
        return new ArrayList<>(entities);
    }

    /** getEntitiesOfClass(type, box): live entities of that class whose position is inside the box */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && box.m_82390_(e.m_20182_())) out.add(type.cast(e));
        }
        return out;
    }

    /** getSeaLevel */
    public int m_5736_() { return seaLevel; }

    /** Test/host: sets the sea level (default 63). */
    public void setSeaLevel(int value) { seaLevel = value; }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty, dayTime); }

    /** getBlockEntity: the block entity at pos, or null (removed ones are forgotten) */
    public net.minecraft.world.level.block.entity.BlockEntity m_7702_(BlockPos pos) {
        BlockPos key = new BlockPos(pos);
        net.minecraft.world.level.block.entity.BlockEntity be = blockEntities.get(key);
        if (be != null && be.m_58901_()) {
            blockEntities.remove(key);
            return null;
        }
        return be;
    }

    /** setBlockEntity: places the block entity at its own position in this level */
    public void m_151523_(net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(new BlockPos(blockEntity.m_58899_()), blockEntity);
    }

    /** The loaded chunk that mirrors this level's blocks at (x, z), or null (a ServerLevel has chunks). */
    protected net.minecraft.world.level.chunk.LevelChunk loadedChunk(int x, int z) { return null; }

    /** Host: copies the blocks and block entity positions of chunk (x, z) into {@code sink} (used when a chunk loads). */
    public void forEachBlockInChunk(int x, int z, java.util.function.BiConsumer<BlockPos, BlockState> sink) {
        for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(blocks.entrySet())) {
            if (e.getKey().m_123341_() >> 4 == x && e.getKey().m_123343_() >> 4 == z) sink.accept(e.getKey(), e.getValue());
        }
    }

    /** Host: positions of the live block entities inside chunk (x, z). */
    public java.util.Set<BlockPos> blockEntityPositionsIn(int x, int z) {
        java.util.Set<BlockPos> out = new java.util.HashSet<>();
        for (BlockPos p : new ArrayList<>(blockEntities.keySet())) {
            if (p.m_123341_() >> 4 == x && p.m_123343_() >> 4 == z && m_7702_(p) != null) out.add(p);
        }
        return out;
    }

    private net.minecraft.core.RegistryAccess registryAccess = new net.minecraft.core.RegistryAccess.Simple();
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216327_();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    /** One scheduleTick call: position, block and delay in ticks. */
    public record ScheduledTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {}

    /** registryAccess */
    @Override
    public net.minecraft.core.RegistryAccess m_5962_() { return registryAccess; }

    /** Test/host: sets the registries this level sees. */
    public void setRegistryAccess(net.minecraft.core.RegistryAccess value) { registryAccess = value; }

    /** getRandom */
    @Override
    public net.minecraft.util.RandomSource m_213780_() { return random; }

    /** scheduleTick(pos, block, delay): recorded in order */
    @Override
    public void m_186460_(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, delay));
    }

    /** Ticks scheduled so far. */
    public List<ScheduledTick> scheduledTicks() { return scheduledTicks; }
}
