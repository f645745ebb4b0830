package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** Stand-in for Minecraft 1.19.2 ServerPlayer: a player on a server level that can be teleported. */
public class ServerPlayer extends Player {
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    /** connection */
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private boolean disconnected;
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerPlayer(ServerLevel level, com.mojang.authlib.GameProfile profile) {
        super(level, profile);
    }

    /** teleportTo(level, x, y, z, yRot, xRot): moves the player, possibly into another level */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        f_19853_ = level;
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** setGameMode: false when the player already is in that mode */
    public boolean m_143403_(GameType mode) {
        if (!f_8941_.m_143473_(mode)) return false;
        m_6885_();
        return true;
    }

    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }

    /** Marks the player disconnected (the host or a test). */
    public void disconnect() { disconnected = true; }

    /** onUpdateAbilities: sends the abilities to the client (no client here) */
    public void m_6885_() { }

    /** isCreative */
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == net.minecraft.world.level.GameType.CREATIVE; }

    /** isSpectator */
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == net.minecraft.world.level.GameType.SPECTATOR; }
}
