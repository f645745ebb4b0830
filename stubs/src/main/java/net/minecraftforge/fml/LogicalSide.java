package net.minecraftforge.fml;

/** Stand-in for Forge 43 LogicalSide: the logical client or server. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isServer() { return this == SERVER; }

    public boolean isClient() { return this == CLIENT; }
}
