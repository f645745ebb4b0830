package net.minecraft.client;

/** Stand-in for Minecraft 1.19.2 Options: the client video options the mod reads, at the vanilla defaults. */
public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;

    /**
     * These options stay at their vanilla defaults in this stub, unlike Minecraft, which loads
     * them from options.txt and lets the player change them.
     */
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("options.framerateLimit", 120);
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>("options.vsync", true);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("options.simulationDistance", 12);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 0);

    /** framerateLimit */
    public OptionInstance<Integer> m_232035_() { return framerateLimit; }

    /** enableVsync */
    public OptionInstance<Boolean> m_231817_() { return enableVsync; }

    /** renderDistance */
    public OptionInstance<Integer> m_231984_() { return renderDistance; }

    /** simulationDistance */
    public OptionInstance<Integer> m_232001_() { return simulationDistance; }

    /** guiScale */
    public OptionInstance<Integer> m_231928_() { return guiScale; }
}
