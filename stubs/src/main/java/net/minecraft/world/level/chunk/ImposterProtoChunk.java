package net.minecraft.world.level.chunk;

/** Stand-in for Minecraft 1.19.2 ImposterProtoChunk: a ProtoChunk view over a finished LevelChunk, sharing its sections. */
public class ImposterProtoChunk extends ProtoChunk {
    private final LevelChunk wrapped;

    public ImposterProtoChunk(LevelChunk wrapped, boolean allowWrites) {
        super(wrapped.m_7697_(), wrapped.f_62776_, wrapped.m_7103_());
        this.wrapped = wrapped;
    }
}
