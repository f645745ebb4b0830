/*
 * Starts Host as a dedicated server, constructs the mod's main class, and checks that its client
 * side stays out. No listener owned by ClientEvents is registered, ClientEvents keeps only
 * entityAttributeEvent and one constructor, and a NetherWarlord fight tick leaves
 * ClientEvents.warlordBossBarTicks at 0. Finally the class loader is asked whether any
 * net.minecraft.client package was defined.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.mod.salmonsgenesisreincarnation.salmonsgenesisreincarnation;
import com.mod.salmonsgenesisreincarnation.server.entities.NetherWarlord;
import com.mod.salmonsgenesisreincarnation.server.events.ClientEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;
import stubhost.HostEventBus;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G10: on a dedicated server Salmon's Genesis loads without its client code. */
class SalmonsServerTest {
    @BeforeAll
    static void start() {
        // Set before Host.start, so the host starts with the dedicated-server dist.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        Host.start();
    }

    @Test
    void clientEventsStrippedAndNeverRegistered() {
        new salmonsgenesisreincarnation();
        assertTrue(((HostEventBus) MinecraftForge.EVENT_BUS).listeners().stream()
                .noneMatch(l -> l.owner() instanceof ClientEvents));
        assertEquals(List.of("entityAttributeEvent"),
                Arrays.stream(ClientEvents.class.getDeclaredMethods()).map(Method::getName).toList());
        assertEquals(1, ClientEvents.class.getDeclaredConstructors().length);
        NetherWarlord w = new NetherWarlord(NetherWarlord.TYPE, Host.server().m_129783_());
        // The warlord's own counter advances while the client-side boss bar counter stays at 0.
        w.fightTick();
        assertEquals(1, w.fightTicks());
        assertEquals(0, ClientEvents.warlordBossBarTicks);
        assertNull(getClass().getClassLoader().getDefinedPackage("net.minecraft.client"),
                "a client class was loaded on the server");
    }
}
