package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** Stand-in for Forge 43 KeyConflictContext: universal, in a screen (GUI) or in game (no screen open). */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME;

    @Override public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.m_91087_().f_91080_ != null;
            case IN_GAME -> Minecraft.m_91087_().f_91080_ == null;
        };
    }
}
