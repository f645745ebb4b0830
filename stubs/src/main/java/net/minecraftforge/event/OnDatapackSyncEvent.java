package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 43 OnDatapackSyncEvent: datapacks are sent to one joining player, or to all (player null) after /reload. */
public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() { return playerList; }

    /** The joining player, or null when syncing everyone after a reload. */
    public ServerPlayer getPlayer() { return player; }
}
