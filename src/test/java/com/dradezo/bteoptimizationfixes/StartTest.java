/*
 * Starts the stub host once and checks what Forge startup would leave behind: every mixin of the
 * config applied without problems, the mod instance built, its event subscribers registered on the
 * right bus and two plugins handed to JEI. The last test stops and restarts the server and checks
 * the order of lifecycle events across both starts.
 */
package com.dradezo.bteoptimizationfixes;

import net.minecraftforge.fml.common.Mod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import stubhost.HostChecks;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** S1: the mod starts the way Forge starts it: mixins applied, mod constructed, subscribers on their buses. */
class StartTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void everyMixinAppliesToItsTarget() {
        // 54 is the number of mixins of the config on the client side; adding or removing one in
        // the config changes this count.
        assertEquals(54, HostChecks.mixins().size(), "mixins of the config on the client side");
        List<String> problems = HostChecks.mixinProblems();
        assertTrue(problems.isEmpty(), () -> problems.size() + " problems:\n" + String.join("\n", problems));
    }

    @Test
    void modConstructedAndSubscribersOnTheirBuses() {
        assertInstanceOf(BTEOptimizationFixes.class, Host.modInstance());
        List<String> problems = HostChecks.subscriberProblems();
        assertTrue(problems.isEmpty(), () -> String.join("\n", problems));
        assertTrue(Host.subscribers().stream().anyMatch(s -> s.className().endsWith("worldgen.WorldgenOpt")
                && s.bus() == Mod.EventBusSubscriber.Bus.FORGE && s.registered()));
        assertTrue(Host.subscribers().stream().anyMatch(s -> s.className().endsWith("AltarRecipesHint$ModEvents")
                && s.bus() == Mod.EventBusSubscriber.Bus.MOD && s.registered()));
        assertEquals(2, Host.jeiPlugins().size(), "JeiAltarRecipes and JerHiddenMobs handed to JEI");
    }

    @Test
    void serverRunsAndStops() {
        assertTrue(Host.server().m_129920_());
        // Three ticks bring the counter to 3; after stop the server is gone and start builds a new
        // one.
        Host.tick(3);
        assertEquals(3, Host.server().m_129921_());
        Host.stop();
        assertNull(Host.server());
        Host.start();
        assertTrue(Host.server().m_129920_());
        // Expected order: the four start events, the two stop events, then the four start events
        // again from the restart.
        List<String> once = List.of("ServerAboutToStartEvent", "RegisterCommandsEvent", "ServerStartingEvent",
                "ServerStartedEvent");
        List<String> expected = new java.util.ArrayList<>(once);
        expected.addAll(List.of("ServerStoppingEvent", "ServerStoppedEvent"));
        expected.addAll(once);
        assertEquals(expected, Host.lifecycleEvents());
    }
}
