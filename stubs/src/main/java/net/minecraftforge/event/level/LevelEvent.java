package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 43 LevelEvent: an event about one level. */
public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() { return level; }

    /** Stand-in for LevelEvent.Load: a level has loaded. */
    public static class Load extends LevelEvent {
        public Load(LevelAccessor level) { super(level); }
    }

    /** Stand-in for LevelEvent.Unload: a level is unloading. */
    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) { super(level); }
    }
}
