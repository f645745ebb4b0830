package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft 1.19.2 ServerLevelAccessor: a level accessor backed by a ServerLevel. */
public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel */
    ServerLevel m_6018_();
}
