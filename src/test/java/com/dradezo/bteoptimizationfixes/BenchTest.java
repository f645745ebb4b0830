/*
 * Drives the flybench and playbench commands through the stub host as a level 2 player and checks
 * both the chat lines and the report files written under logs. Each test deletes earlier reports
 * with LogFiles.clear before the step that writes one, because LogFiles.only demands exactly one
 * match and the game folder is shared by all tests. The playbench test prepares the world it needs
 * (marker blocks, chunks around them, a registered zombie type), runs the phases by ticking, and
 * then checks that every change made to the player and the world was undone. The last test covers
 * refusals, cancelled damage while a bench runs, and stopping by command or by logout.
 */
package com.dradezo.bteoptimizationfixes;

import com.dradezo.bteoptimizationfixes.debug.PlayBenchFrames;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** C7 flybench, C8 playbench (with PlayBenchClient's render ticks). */
class BenchTest {
    @BeforeAll
    static void start() {
        // Starts the stub server once for this class; all three tests share it and its players.
        Host.start();
    }

    /**
     * Text of the newest message the player received; with no messages the index size - 1 is -1
     * and the call throws.
     */
    static String lastMessage(Player p) {
        return p.messages().get(p.messages().size() - 1).text().getString();
    }

    @Test
    void flybenchFliesAlongXAndReports() throws Exception {
        ServerPlayer p = Host.player("Piloto");
        CommandSourceStack src = Host.source(p, 2);
        // The radius is capped at 12 chunks and side is the width of the square around the player:
        // with r = 12, side = 2 * 12 + 1 = 25.
        int r = Math.min(Host.server().m_6846_().m_11312_(), 12), side = 2 * r + 1;
        // Removes older flybench reports so the single-file lookup after the run finds only this
        // one.
        LogFiles.clear("bteopt_flybench_*");
        assertEquals(List.of("[flybench] minecraft:the_end: 200 bloques/s, 16 bloques, radio " + r + " chunks"),
                Host.run(src, "bteopt flybench minecraft:the_end 200 16").texts());
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        // A second start while the first run is active is refused, and the reply points to the
        // stop subcommand.
        assertEquals("[flybench] Ya hay una prueba en marcha (/bteopt flybench stop)",
                Host.run(src, "bteopt flybench minecraft:the_end").texts().get(0));
        // One tick moves the player into the level for Level.f_46430_ and to x 10.5: 200 blocks
        // per second at 20 ticks a second is 10 blocks per tick along X.
        Host.tick(1);
        assertSame(Host.server().m_129880_(Level.f_46430_), p.f_19853_);
        assertEquals(0, p.m_20182_().m_82557_(new Vec3(10.5, 100, 0.5)));
        // The second tick brings the distance to 20 blocks, past the 16 requested, so the run
        // completes, the game mode goes back to SURVIVAL and the report is written.
        Host.tick(1);
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        List<String> report = LogFiles.only("bteopt_flybench_minecraft_the_end_*.txt");
        assertTrue(report.get(0).startsWith("[flybench] minecraft:the_end (completada): 20 bloques"), report.get(0));
        // With r = 12 and side = 25 the expected text reads "media 625.0 max 625 | delante: media
        // 300.0 max 300": side * side for the unloaded count and r * side ahead.
        assertTrue(report.get(0).contains(String.format("sin cargar (radio %d): media %.1f max %d | delante: media %.1f max %d",
                r, side * side * 1.0, side * side, r * side * 1.0, r * side)), report.get(0));
        assertTrue(report.get(1).contains("genprof: bteopt_genprof_"), report.get(1));
        // The last chat line repeats the first report line.
        assertEquals(report.get(0), lastMessage(p));
    }

    @Test
    void playbenchRunsItsPhasesAndRestoresThePlayer() throws Exception {
        MinecraftServer s = Host.server();
        ServerLevel ow = s.m_129783_(), nether = s.m_129880_(Level.f_46429_);
        s.m_6846_().m_11217_(1);
        // Marker blocks in both dimensions; the phase headers checked later name the position one
        // block above each, y 71 and y 65.
        ow.m_7731_(new BlockPos(1000, 70, 1000), Blocks.f_50069_.m_49966_(), 3);
        nether.m_7731_(new BlockPos(300, 64, 300), Blocks.f_50069_.m_49966_(), 3);
        // Calls m_6325_ over 3x3 chunk squares around chunk (0, 0), around (62, 62), which holds x
        // and z 1000 since 1000 >> 4 = 62, and in the nether around (18, 18), since 300 >> 4 = 18.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ow.m_6325_(dx, dz);
                ow.m_6325_(62 + dx, 62 + dz);
                nether.m_6325_(18 + dx, 18 + dz);
            }
        }
        // Only a zombie type is registered, so the horde reports six zombies and marks the
        // skeleton "(no existe)".
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("zombie"), new EntityType<Mob>(Mob::new, 0.6f, 1.95f));
        // The mob count file is deleted so its content after the run comes from this run alone,
        // which must include "minecraft:zombie 6".
        Path mobs = FMLPaths.CONFIGDIR.get().resolve("bteopt_playbench_mobs.txt");
        Files.deleteIfExists(mobs);
        ServerPlayer p = Host.player("Jugador");
        // ADVENTURE, the position saved in from and the 1234 set on the overworld are all checked
        // at the end to prove the bench put each of them back.
        p.m_143403_(GameType.ADVENTURE);
        Vec3 from = p.m_20182_();
        ow.m_8615_(1234);
        LogFiles.clear("bteopt_playbench_*");
        // The start returns 1; the loop then ticks, at most 400 times, until
        // PlayBenchFrames.recording is on, so the render ticks below land while frames are
        // recorded.
        assertEquals(1, Host.run(Host.source(p, 2), "bteopt playbench 10").value());
        for (int i = 0; i < 400 && !PlayBenchFrames.recording; i++) Host.tick(1);
        // Posts three START render ticks 2 ms apart, which the report is expected to count as "2
        // frames".
        for (int i = 0; i < 3; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0f));
            Thread.sleep(2);
        }
        // 2000 ticks let all five phases, lobby, dia, noche, horda and nether, finish and the
        // report be written.
        Host.tick(2000);
        List<String> report = LogFiles.only("bteopt_playbench_*.txt");
        String all = String.join("\n", report);
        assertTrue(report.get(0).startsWith("playbench (completada) | seed "), report.get(0));
        assertTrue(report.get(1).startsWith("cliente: fps_max "), report.get(1));
        for (String ph : List.of("lobby", "dia", "noche", "horda", "nether")) assertTrue(all.contains("== " + ph + " ("), ph);
        assertTrue(all.contains("== dia (minecraft:overworld 1000, 71, 1000)") && all.contains("== nether (minecraft:the_nether 300, 65, 300)"), all);
        assertTrue(all.contains("cliente: 2 frames"), all);
        assertTrue(all.contains("horda: minecraft:zombie x6, minecraft:skeleton (no existe)"), all);
        assertTrue(all.contains("mundo: entidades media 6 max 6"), all);
        assertTrue(Files.readString(mobs).contains("\nminecraft:zombie 6"));
        assertTrue(lastMessage(p).startsWith("[playbench] Terminada (completada). Informe en logs/bteopt_playbench_"));
        // The remaining checks confirm the bench restored game mode, level, position, the f_35934_
        // flag, the absence of the MobEffects.f_19606_ effect, the 1234 value and the game rule,
        // and removed every spawned Mob.
        assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
        assertSame(ow, p.f_19853_);
        assertEquals(0, p.m_20182_().m_82557_(from));
        assertFalse(p.m_150110_().f_35934_);
        assertNull(p.m_21124_(MobEffects.f_19606_));
        assertEquals(1234, ow.m_46468_());
        assertTrue(s.m_129900_().m_46170_(GameRules.f_46140_).m_46223_());
        assertTrue(ow.entities().stream().noneMatch(e -> e instanceof Mob), "horde left behind");
    }

    @Test
    void benchesRefuseUnknownDimensionAndStopByHandOrOnLogout() throws Exception {
        ServerPlayer p = Host.player("Parado");
        CommandSourceStack src = Host.source(p, 2);
        // An unknown dimension fails with value 0 and leaves the game mode untouched.
        Host.Result unknown = Host.run(src, "bteopt flybench minecraft:nowhere");
        assertEquals(0, unknown.value());
        assertTrue(unknown.texts().get(0).startsWith("Unknown dimension: minecraft:nowhere"), unknown.texts().get(0));
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        // Stopping when nothing runs returns 0 for both benches.
        assertEquals(0, Host.run(src, "bteopt flybench stop").value());
        assertEquals(0, Host.run(src, "bteopt playbench stop").value());
        // While playbench runs, post returns true for attack and death events, meaning Forge saw
        // them cancelled, and the health set to 1 is back at the value m_21233_ returns.
        assertEquals(1, Host.run(src, "bteopt playbench 10").value());
        Host.tick(3);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, null, 5f)));
        p.m_21153_(1f);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p, null)));
        assertEquals(p.m_21233_(), p.m_21223_());
        // Earlier playbench reports are cleared so the manual stop writes the single file read
        // next, marked "detenida a mano".
        LogFiles.clear("bteopt_playbench_*");
        assertEquals(1, Host.run(src, "bteopt playbench stop").value());
        assertTrue(LogFiles.only("bteopt_playbench_*.txt").get(0).startsWith("playbench (detenida a mano)"));
        assertFalse(p.m_150110_().f_35934_);
        // Once stopped, attacks are no longer cancelled.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(p, null, 5f)));
        // A logout ends a running playbench and, separately, a running flybench, which puts the
        // game mode back to SURVIVAL.
        assertEquals(1, Host.run(src, "bteopt playbench 10").value());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        assertFalse(p.m_150110_().f_35934_);
        assertEquals(1, Host.run(src, "bteopt flybench minecraft:the_end").value());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
    }
}
