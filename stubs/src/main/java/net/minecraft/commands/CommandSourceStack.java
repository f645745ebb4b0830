package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Minecraft 1.19.2 CommandSourceStack: who runs a command (permission level, optional player,
 * server, level). Every message sent to it is recorded in order, so the console can print them and tests read them.
 */
public class CommandSourceStack {
    /** One message sent to this source: success (sendSuccess) or failure (sendFailure). */
    public record Sent(boolean success, Component message) {
        public String text() { return message.getString(); }
    }

    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final int permissionLevel;
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final String textName;
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());

    public CommandSourceStack(int permissionLevel, ServerPlayer player, MinecraftServer server, ServerLevel level,
                              String textName) {
        this.permissionLevel = permissionLevel;
        this.player = player;
        this.server = server;
        this.level = level;
        this.textName = textName;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess(message, allowLogging) */
    public void m_81354_(Component message, boolean allowLogging) { sent.add(new Sent(true, message)); }

    /** sendFailure */
    public void m_81352_(Component message) { sent.add(new Sent(false, message)); }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** Host/tests: the source's name (console, player name). */
    public String textName() { return textName; }

    /** Host/tests: the permission level. */
    public int permissionLevel() { return permissionLevel; }

    /** Host/tests: the messages sent so far, in order. */
    public List<Sent> sent() { synchronized (sent) { return List.copyOf(sent); } }

    /** Host/tests: the texts of the messages sent so far. */
    public List<String> texts() { return sent().stream().map(Sent::text).toList(); }
}
