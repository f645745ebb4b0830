/*
 * Follows WorldLoadingStatus through a server round. ServerStartingEvent opens the round, and
 * template loads during StructureWarmup report LOBBY_STRUCTURES. Placing a
 * FallenDragonFight.Structure or a StructureManager.Structure reports its realm, and a player
 * login closes the round. The loading overlay is rendered onto a recording PoseStack to check its
 * text, layout and which screens get it. Host is then restarted on a fresh world directory to
 * check that the first-start recipe reload runs once and keeps templates loaded at warmup.
 */
package com.dradezo.bteoptimizationfixes.loading;

import com.TBK.beyondtheend.server.StructureWarmup;
import com.TBK.beyondtheend.server.entity.FallenDragonFight;
import com.mojang.blaze3d.vertex.PoseStack;
import fr.shoqapik.blockend.structures.StructureManager;
import net.minecraft.client.gui.screens.LanguageSelectScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import static com.dradezo.bteoptimizationfixes.loading.WorldLoadingStatus.Phase.*;
import static org.junit.jupiter.api.Assertions.*;

/** L1 loading status, L2 loading overlay, L3 first-start recipe reload. */
class LoadingTest {
    /**
     * Load count per template id, filled by the source that Templates adds.
     */
    static final Map<ResourceLocation, Integer> LOADS = new ConcurrentHashMap<>();

    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Posting ServerStartingEvent opens a new loading round; without warmup listeners the phase
     * then reads PREPARING.
     */
    static void beginRound() {
        Host.call(() -> MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(Host.server())));
    }

    /**
     * Sizes the screen to 854 by 480, posts a post-render event with a fresh PoseStack, and
     * returns what was drawn on it; an empty list means no overlay was drawn.
     */
    static List<PoseStack.Drawn> render(Screen screen) {
        PoseStack pose = new PoseStack();
        screen.setSize(854, 480);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, pose, 0, 0, 0));
        return pose.drawn();
    }

    @Test
    void phasesFollowWarmupRealmsAndLogin() {
        MinecraftServer server = Host.server();
        List<WorldLoadingStatus.Phase> seen = new ArrayList<>();
        // Template source that records the phase at each load and supplies nothing, so every
        // template lookup shows which phase was active.
        server.m_236738_().addSource(id -> {
            seen.add(WorldLoadingStatus.getPhase());
            return Optional.empty();
        });
        // StructureWarmup is registered only around this round and unregistered in finally, so
        // later rounds start without it.
        MinecraftForge.EVENT_BUS.register(StructureWarmup.class);
        try {
            beginRound();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(StructureWarmup.class);
        }
        assertEquals(List.of(LOBBY_STRUCTURES, LOBBY_STRUCTURES), seen);
        assertEquals(PREPARING, WorldLoadingStatus.getPhase());
        // Placing the arena loads one template under BEYONDTHEEND_REALM and leaves the phase at
        // FINISHING.
        Host.call(() -> {
            new FallenDragonFight.Structure(server.m_129783_(), new ResourceLocation("beyondtheend", "arena"), BlockPos.f_121853_).place();
            return null;
        });
        assertEquals(BEYONDTHEEND_REALM, seen.get(2));
        assertEquals(FINISHING, WorldLoadingStatus.getPhase());
        Runnable blockEnd = () -> Host.call(() -> {
            new StructureManager.Structure(server.m_129783_()).addComponent(new ResourceLocation("blockend", "island"), 0, 64, 0).place();
            return null;
        });
        blockEnd.run();
        assertEquals(BLOCKEND_REALM, seen.get(3));
        assertEquals(FINISHING, WorldLoadingStatus.getPhase());
        // A login ends the round (phase null), and a realm placed afterwards does not reopen it.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(Host.player("Alex")));
        assertNull(WorldLoadingStatus.getPhase());
        blockEnd.run();
        assertNull(WorldLoadingStatus.getPhase(), "a realm placed after login reopens no round");
    }

    @Test
    void overlayDrawsPhaseSecondsAndHint() {
        beginRound();
        // While the server is not ready the overlay reports preparing the world; readiness is
        // restored in finally, and a ready server shows the Connecting text instead.
        Host.server().setReady(false);
        List<PoseStack.Drawn> drawn;
        try {
            drawn = render(new LevelLoadingScreen());
        } finally {
            Host.server().setReady(true);
        }
        // The phase with whole seconds is centred at x 427, half of 854. Next comes up to three
        // dots, then the grey 0xA0A0A0 hint 14 pixels below the first text.
        assertEquals("Preparing the world (0 s)", drawn.get(0).text());
        assertEquals(427, drawn.get(0).x());
        assertEquals("drawString", drawn.get(1).kind());
        assertTrue(drawn.get(1).text().matches("\\.{0,3}"));
        assertEquals("The first start of a world takes longer: the structures are being placed.", drawn.get(2).text());
        assertEquals(0xA0A0A0, drawn.get(2).color());
        assertEquals(drawn.get(0).y() + 14, drawn.get(2).y());
        assertTrue(render(new LevelLoadingScreen()).get(0).text().startsWith("Connecting ("));
        // Other screens get no overlay, and once a player has logged in the loading screen gets
        // none either.
        assertTrue(render(new LanguageSelectScreen()).isEmpty());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(Host.player("Sam")));
        assertTrue(render(new LevelLoadingScreen()).isEmpty());
    }

    /**
     * Registered only by the first-start test. On ServerAboutToStartEvent it adds a source that
     * counts each load in LOADS and returns an empty StructureTemplate, so every id resolves.
     */
    public static class Templates {
        @SubscribeEvent
        public static void aboutToStart(ServerAboutToStartEvent event) {
            event.getServer().m_236738_().addSource(id -> {
                LOADS.merge(id, 1, Integer::sum);
                return Optional.of(new StructureTemplate());
            });
        }
    }

    @Test
    void firstStartReloadsOnceKeepingTemplates() throws Exception {
        Path world = FMLPaths.GAMEDIR.get().resolve("first_start_world");
        ResourceLocation lobby = StructureWarmup.LOBBY_TEMPLATES.get(0);
        // Deletes any world left by an earlier run, children before parents through reverse order,
        // so the next start is a first start.
        if (Files.exists(world)) try (Stream<Path> old = Files.walk(world)) {
            old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        // Host is stopped so it can restart with both classes registered and the world directory
        // set before start.
        Host.stop();
        MinecraftForge.EVENT_BUS.register(StructureWarmup.class);
        MinecraftForge.EVENT_BUS.register(Templates.class);
        Host.setWorldDirectory(world);
        try {
            Host.start();
            // The first start runs the recipe reload and leaves the phase at FINISHING. The lobby
            // template was loaded only once, so the reload kept the template cached at warmup.
            assertEquals(FINISHING, WorldLoadingStatus.getPhase());
            assertTrue(Host.server().m_236738_().m_230407_(lobby).isPresent());
            assertEquals(1, LOADS.get(lobby), "the template cached at warmup survives the reload");
            Host.stop();
            // The world's saved first-start file holds RecipesReloaded true under its data
            // compound.
            try (InputStream in = Files.newInputStream(world.resolve("data/bte_optimization_fixes_first_start.dat"))) {
                assertTrue(NbtIo.m_128939_(in).m_128469_("data").m_128471_("RecipesReloaded"));
            }
            // Starting the same world again skips the reload, so the round stays at PREPARING.
            Host.start();
            assertEquals(PREPARING, WorldLoadingStatus.getPhase(), "no second reload");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(StructureWarmup.class);
            MinecraftForge.EVENT_BUS.unregister(Templates.class);
            Host.stop();
            Host.setWorldDirectory(null);
            Host.start();
        }
    }
}
