package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Stand-in for Minecraft 1.19.2 MinecraftServer: the server event loop (tasks run on "Server thread"),
 * its tick counter and Forge's server tick events. The host (stubhost.Host) builds one and runs its thread.
 */
public class MinecraftServer extends ReentrantBlockableEventLoop<TickTask> {
    private volatile Thread serverThread;
    private volatile boolean running = true;
    private volatile boolean ready;
    private int tickCount;
    private final java.util.Map<ResourceKey<Level>, ServerLevel> levels = new java.util.LinkedHashMap<>();

    public MinecraftServer() { super("Server"); }

    @Override
    protected TickTask m_6681_(Runnable runnable) { return new TickTask(tickCount, runnable); }

    /** getRunningThread */
    @Override
    public Thread m_6304_() { return serverThread; }

    /** Host: the thread that runs this server's loop. */
    public void setRunningThread(Thread thread) { serverThread = thread; }

    /** Host: adds a level (the first one added with the OVERWORLD key is the overworld) and posts LevelEvent.Load, as createLevels does. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Load(level));
    }

    /** getLevel: the level of a dimension key, or null */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    private final net.minecraft.server.packs.repository.PackRepository packRepository =
            new net.minecraft.server.packs.repository.PackRepository(java.util.List.of("vanilla", "mod_resources"));
    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager =
            new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager();
    private java.nio.file.Path worldDirectory;

    /** Host/test: the world folder (level data go to its data/ folder); null keeps them in memory. */
    public void setWorldDirectory(java.nio.file.Path dir) { worldDirectory = dir; }

    /** The world folder, or null. */
    public java.nio.file.Path getWorldDirectory() { return worldDirectory; }

    /** getPackRepository */
    public net.minecraft.server.packs.repository.PackRepository m_129891_() { return packRepository; }

    private net.minecraft.server.packs.resources.ResourceManager resourceManager =
            net.minecraft.server.packs.resources.ResourceManager.Empty.INSTANCE;

    /** getResourceManager: the server's data pack files */
    public net.minecraft.server.packs.resources.ResourceManager m_177941_() { return resourceManager; }

    /** Host/test: sets the data pack files the server sees. */
    public void setResourceManager(net.minecraft.server.packs.resources.ResourceManager value) { resourceManager = value; }

    /** getStructureManager */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_236738_() {
        return structureTemplateManager;
    }

    /**
     * reloadResources(selectedIds): selects those data packs and reloads the server resources: the structure
     * template cache is emptied (templates load again from their sources), then the player list syncs the data packs
     * to everyone (OnDatapackSyncEvent, player null). Done here at once, so the returned future is already complete
     * (it completes exceptionally when the reload throws).
     */
    public java.util.concurrent.CompletableFuture<Void> m_129861_(java.util.Collection<String> selectedIds) {
        try {
            packRepository.m_10509_(selectedIds);
            structureTemplateManager.onResourceManagerReload();
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.OnDatapackSyncEvent(playerList, null));
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return java.util.concurrent.CompletableFuture.failedFuture(e);
        }
    }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** isReady */
    public boolean m_129920_() { return ready; }

    /** Host: marks the server ready (after the start events). */
    public void setReady(boolean value) { ready = value; }

    /** isRunning */
    public boolean m_130010_() { return running; }

    /** halt: saves every level's SavedData (as stopServer does after the loop) and asks the loop to end. */
    public void m_7570_(boolean waitForShutdown) {
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        running = false;
        java.util.concurrent.locks.LockSupport.unpark(serverThread);
    }

    /** tickServer: ServerTickEvent START, one tick of work (queued tasks, children), ServerTickEvent END. */
    public void m_5705_(java.util.function.BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        ++tickCount;
        m_18699_();
        m_5703_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
    }

    /** tickChildren: ticks the levels and connections (the level stand-ins add their work here). */
    public void m_5703_(java.util.function.BooleanSupplier haveTime) {
    }

    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);
    private final net.minecraft.world.level.GameRules gameRules = new net.minecraft.world.level.GameRules();
    private final net.minecraft.core.RegistryAccess.Simple registryAccess = new net.minecraft.core.RegistryAccess.Simple();
    private net.minecraft.world.level.storage.WorldData worldData = new net.minecraft.world.level.storage.PrimaryLevelData(
            "world", new net.minecraft.world.level.levelgen.WorldGenSettings(0L));

    /** getPlayerList */
    public net.minecraft.server.players.PlayerList m_6846_() { return playerList; }

    /** getGameRules */
    public net.minecraft.world.level.GameRules m_129900_() { return gameRules; }

    /** registryAccess: registries are created empty on first request; fill them with Registry.register */
    public net.minecraft.core.RegistryAccess m_206579_() { return registryAccess; }

    /** getWorldData */
    public net.minecraft.world.level.storage.WorldData m_129910_() { return worldData; }

    /** Host/test: sets the world data (seed and name). */
    public void setWorldData(net.minecraft.world.level.storage.WorldData data) { worldData = data; }

    private final com.mojang.datafixers.DataFixer fixerUpper = net.minecraft.util.datafix.DataFixers.m_14512_();
    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    private final net.minecraft.world.level.storage.loot.LootTables lootTables = new net.minecraft.world.level.storage.loot.LootTables();

    /** getFixerUpper */
    public com.mojang.datafixers.DataFixer m_129933_() { return fixerUpper; }

    /** getRecipeManager */
    public net.minecraft.world.item.crafting.RecipeManager m_129894_() { return recipeManager; }

    /** getLootTables */
    public net.minecraft.world.level.storage.loot.LootTables m_129898_() { return lootTables; }
}
