package stubhost;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * The stand-in host: loads the mod as Forge does (constructs the @Mod class, registers every
 * {@code @Mod.EventBusSubscriber} class of the mod on its bus and side, hands the {@code @JeiPlugin} classes to
 * JEI), then runs an integrated server on its own "Server thread" with the lifecycle events, the command
 * dispatcher and typed command lines. Every method is static; {@link #start()} is idempotent.
 *
 * <pre>
 *   Host.start();
 *   Host.Result r = Host.console("bteopt genopt");           // as the console, permission 4
 *   r.texts();                                               // the messages sent to the source
 *   Host.Result refused = Host.run(Host.playerSource("Alex", 0), "bteopt genopt");
 *   Host.tick(20); Host.stop();
 * </pre>
 */
public final class Host {
    public static final String MODID = "bte_optimization_fixes";
    private static final String MOD_PACKAGE = "com/dradezo/";
    private static final String MIXIN_PACKAGE = "com/dradezo/bteoptimizationfixes/mixin/";
    private static final String MOD_CLASS = "com.dradezo.bteoptimizationfixes.BTEOptimizationFixes";

    /** Forge's MOD event bus of this mod. */
    public static final IEventBus MOD_BUS = new HostEventBus("MOD");

    /** One @Mod.EventBusSubscriber class found by the scan; registered is false when its sides exclude this one. */
    public record Subscriber(String className, Mod.EventBusSubscriber.Bus bus, List<Dist> sides, boolean registered) {}

    /** The outcome of one command line: the command's result (0 on error) and the messages sent meanwhile. */
    public record Result(int value, List<CommandSourceStack.Sent> sent) {
        public List<String> texts() { return sent.stream().map(CommandSourceStack.Sent::text).toList(); }

        public boolean failed() { return sent.stream().anyMatch(s -> !s.success()); }
    }

    private static boolean modsLoaded;
    private static Object modInstance;
    private static final List<Subscriber> SUBSCRIBERS = new ArrayList<>();
    private static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();

    private static volatile MinecraftServer server;
    private static volatile Thread serverThread;
    private static volatile boolean autoTick;
    private static Commands commands;
    private static final List<String> LIFECYCLE = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static Path worldDirectory;

    private Host() {}

    /** Loads the mod (once) and starts the server (again after a stop). */
    public static synchronized void start() {
        if (!HostAgent.isActive()) {
            throw new IllegalStateException("The host needs the Mixin agent: start the JVM with -javaagent:<host jar>");
        }
        loadMods();
        if (server == null) startServer();
    }

    // ---- mod loading ----

    private static void loadMods() {
        if (modsLoaded) return;
        modsLoaded = true;
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            Files.createDirectories(FMLPaths.GAMEDIR.get().resolve("logs"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the game folders", e);
        }
        List<ModScanner.Scanned> classes = ModScanner.scan(MOD_PACKAGE, MOD_CLASS, List.of(MIXIN_PACKAGE));
        for (ModScanner.Scanned c : classes) {
            AnnotationNode mod = c.annotation(Mod.class);
            if (mod != null && MODID.equals(ModScanner.value(mod, "value"))) {
                modInstance = construct(c.className());
            }
        }
        if (modInstance == null) throw new IllegalStateException("No @Mod(\"" + MODID + "\") class found");
        Dist side = FMLEnvironment.dist;
        for (ModScanner.Scanned c : classes) {
            AnnotationNode sub = c.annotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            Object modid = ModScanner.value(sub, "modid");
            if (modid != null && !"".equals(modid) && !MODID.equals(modid)) continue; // "" = the mod of this jar
            Mod.EventBusSubscriber.Bus bus = Mod.EventBusSubscriber.Bus.FORGE;
            if (ModScanner.value(sub, "bus") instanceof String[] e) bus = Mod.EventBusSubscriber.Bus.valueOf(e[1]);
            List<Dist> sides = Arrays.asList(Dist.values());
            if (ModScanner.value(sub, "value") instanceof List<?> list) {
                sides = list.stream().map(v -> Dist.valueOf(((String[]) v)[1])).toList();
            }
            boolean register = sides.contains(side);
            if (register) (bus == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(load(c.className()));
            SUBSCRIBERS.add(new Subscriber(c.className(), bus, List.copyOf(sides), register));
        }
        if (side == Dist.CLIENT && ModList.get().isLoaded("jei")) {
            String desc = Type.getDescriptor(JeiPlugin.class);
            for (ModScanner.Scanned c : classes) {
                if (c.annotations().stream().anyMatch(a -> a.desc.equals(desc))) {
                    JEI_PLUGINS.add((IModPlugin) construct(c.className()));
                }
            }
        }
        if (side == Dist.CLIENT) postClientModEvents();
    }

    /** Client start: the MOD-bus events the mod listens to, posted if their stand-ins exist. */
    private static void postClientModEvents() {
        Event keys = newEvent("net.minecraftforge.client.event.RegisterKeyMappingsEvent");
        if (keys != null) MOD_BUS.post(keys);
    }

    private static Event newEvent(String className) {
        Class<?> type;
        try {
            type = Class.forName(className, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            for (Constructor<?> c : type.getConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 0) return (Event) c.newInstance();
                if (params.length == 1 && params[0].getName().equals("net.minecraft.client.Options")) {
                    return (Event) c.newInstance(Minecraft.m_91087_().f_91066_);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + className, e);
        }
        throw new IllegalStateException("No usable constructor in " + className);
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object construct(String className) {
        try {
            Constructor<?> c = load(className).getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + className, e);
        }
    }

    /** The constructed @Mod instance. */
    public static Object modInstance() { return modInstance; }

    /** Every @Mod.EventBusSubscriber class of the mod found by the scan. */
    public static List<Subscriber> subscribers() { return List.copyOf(SUBSCRIBERS); }

    /** The @JeiPlugin instances (empty unless client side with jei loaded). */
    public static List<IModPlugin> jeiPlugins() { return List.copyOf(JEI_PLUGINS); }

    /** Hands a JEI runtime to every plugin, as JEI does when its runtime is ready. */
    public static void jeiRuntimeAvailable(IJeiRuntime runtime) {
        for (IModPlugin p : JEI_PLUGINS) p.onRuntimeAvailable(runtime);
    }

    /** Tells every plugin the JEI runtime went away. */
    public static void jeiRuntimeUnavailable() {
        for (IModPlugin p : JEI_PLUGINS) p.onRuntimeUnavailable();
    }

    // ---- server ----

    /** Sets the world folder of the next server started (null: level data stay in memory). */
    public static synchronized void setWorldDirectory(Path dir) { worldDirectory = dir; }

    /** Console mode: the server ticks by itself 20 times a second. Tests tick by hand with {@link #tick}. */
    public static void setAutoTick(boolean value) { autoTick = value; }

    private static void startServer() {
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        MinecraftServer s = client ? new IntegratedServer() : new MinecraftServer();
        if (worldDirectory != null) s.setWorldDirectory(worldDirectory);
        s.addLevel(new ServerLevel(s, Level.f_46428_));
        s.addLevel(new ServerLevel(s, Level.f_46429_));
        s.addLevel(new ServerLevel(s, Level.f_46430_));
        if (client) Minecraft.m_91087_().setSingleplayerServer((IntegratedServer) s);
        Thread thread = new Thread(() -> loop(s), "Server thread");
        thread.setDaemon(true);
        s.setRunningThread(thread);
        server = s;
        serverThread = thread;
        thread.start();
        commands = new Commands();
        call(() -> {
            post(new ServerAboutToStartEvent(s));
            post(new RegisterCommandsEvent(commands.m_82094_()));
            post(new ServerStartingEvent(s));
            post(new ServerStartedEvent(s));
            s.setReady(true);
            return null;
        });
    }

    private static void loop(MinecraftServer s) {
        long nextTick = System.nanoTime();
        while (s.m_130010_()) {
            s.m_18699_();
            if (autoTick && s.m_129920_() && System.nanoTime() >= nextTick) {
                long deadline = nextTick + 50_000_000L;
                s.m_5705_(() -> System.nanoTime() < deadline);
                nextTick = deadline;
                if (System.nanoTime() - nextTick > 1_000_000_000L) nextTick = System.nanoTime();
                long due = nextTick;
                // Waits for the next tick as the game's server does: a managed block, idle in m_5667_.
                s.m_18701_(() -> System.nanoTime() >= due || !s.m_130010_());
            } else {
                LockSupport.parkNanos(autoTick ? 1_000_000L : 50_000_000L);
            }
        }
        s.m_18699_();
    }

    private static void post(Event event) {
        LIFECYCLE.add(event.getClass().getSimpleName());
        MinecraftForge.EVENT_BUS.post(event);
    }

    /** The server lifecycle events the host posted so far, in order (simple class names). */
    public static List<String> lifecycleEvents() { return List.copyOf(LIFECYCLE); }

    /** The running server (null before start or after stop). */
    public static MinecraftServer server() { return server; }

    /** The server's command manager. */
    public static Commands commands() { return commands; }

    /** Runs work on the server thread and waits for its result (runs at once when already on it). */
    public static <T> T call(Callable<T> work) {
        MinecraftServer s = server;
        if (s == null) throw new IllegalStateException("The server is not running");
        if (Thread.currentThread() == serverThread) {
            try {
                return work.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        CompletableFuture<T> future = new CompletableFuture<>();
        s.execute(() -> {
            try {
                future.complete(work.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(5, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new IllegalStateException(t);
        } catch (Exception e) {
            throw new IllegalStateException("Server work did not finish", e);
        }
    }

    /** Runs n server ticks (ServerTickEvent START/END around each) on the server thread. */
    public static void tick(int n) {
        call(() -> {
            for (int i = 0; i < n; i++) server.m_5705_(() -> true);
            return null;
        });
    }

    /** A console source: permission 4, no player, the overworld. */
    public static CommandSourceStack consoleSource() {
        return new CommandSourceStack(4, null, server, server.m_129783_(), "Server");
    }

    /** A new player joined to the overworld of the running server. */
    public static ServerPlayer player(String name) {
        return call(() -> {
            ServerPlayer p = new ServerPlayer(server.m_129783_(), name);
            server.m_6846_().addPlayer(p);
            return p;
        });
    }

    /** A source for a player with the given permission level. */
    public static CommandSourceStack source(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(permissionLevel, player, server, (ServerLevel) player.f_19853_,
                player.getName());
    }

    /** A source for a new player (joined to the overworld) with the given permission level. */
    public static CommandSourceStack playerSource(String name, int permissionLevel) {
        return source(player(name), permissionLevel);
    }

    /** Runs a typed command line (a leading '/' is allowed) as the source, on the server thread. */
    public static Result run(CommandSourceStack source, String line) {
        int before = source.sent().size();
        int value = call(() -> commands.performPrefixedCommand(source, line));
        List<CommandSourceStack.Sent> all = source.sent();
        return new Result(value, all.subList(before, all.size()));
    }

    /** Runs a typed command line as the console (permission 4). */
    public static Result console(String line) { return run(consoleSource(), line); }

    /** Posts ServerStoppingEvent and ServerStoppedEvent on the server thread and ends it. Does nothing if stopped. */
    public static synchronized void stop() {
        MinecraftServer s = server;
        if (s == null) return;
        try {
            call(() -> {
                s.setReady(false);
                post(new ServerStoppingEvent(s));
                s.m_7570_(false);
                post(new ServerStoppedEvent(s));
                return null;
            });
        } finally {
            try {
                serverThread.join(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (FMLEnvironment.dist == Dist.CLIENT) Minecraft.m_91087_().setSingleplayerServer(null);
            server = null;
            serverThread = null;
        }
    }
}
