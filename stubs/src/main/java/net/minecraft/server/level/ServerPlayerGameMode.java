package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** Stand-in for Minecraft 1.19.2 ServerPlayerGameMode: the player's current and previous game mode. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameModeForPlayer; }

    /** changeGameModeForPlayer: false when the mode is already that one */
    public boolean m_143473_(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = mode;
        mode.m_46398_(player.m_150110_());
        return true;
    }
}
