package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft 1.19.2 PlayerList: the online players and the view / simulation distances. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int viewDistance = 10;
    private int simulationDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7873_() { return server; }

    /** Host/test: adds a joined player. */
    public void addPlayer(ServerPlayer player) { players.add(player); }

    /** getViewDistance */
    public int m_11312_() { return viewDistance; }

    /** setViewDistance */
    public void m_11217_(int value) { viewDistance = value; }

    /** getSimulationDistance */
    public int m_184213_() { return simulationDistance; }
}
