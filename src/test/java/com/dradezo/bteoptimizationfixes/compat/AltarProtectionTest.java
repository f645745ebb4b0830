/*
 * Posts block-break, break-speed, explosion and mob-destroy events against a registered
 * altar_of_summoning:altarofsummoning block on the Host's server level, and checks which ones are
 * refused. Each test compares the altar with Blocks.f_50069_ and with survival, creative or absent
 * players.
 */
package com.dradezo.bteoptimizationfixes.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** G1: the Altar of Summoning cannot be broken, blown up or destroyed by mobs; creative players may break it. */
class AltarProtectionTest {
    static final ResourceLocation ID = new ResourceLocation("altar_of_summoning", "altarofsummoning");
    static BlockState altar;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        Host.start();
        if (!ForgeRegistries.BLOCKS.containsKey(ID)) ForgeRegistries.BLOCKS.register(ID, new Block());
        altar = ForgeRegistries.BLOCKS.getValue(ID).m_49966_();
        level = Host.server().m_129783_();
    }

    /**
     * post returns true when the event was cancelled, so broken is false whenever a handler
     * refuses the break.
     */
    static boolean broken(ServerPlayer player, BlockState state) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BlockPos.f_121853_, state, player));
    }

    /**
     * The event starts at speed 4.0. Getting 4.0 back means the speed was left alone, and 0.0
     * means digging was blocked.
     */
    static float speed(ServerPlayer player, BlockState state) {
        PlayerEvent.BreakSpeed e = new PlayerEvent.BreakSpeed(player, state, 4.0F, BlockPos.f_121853_);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getNewSpeed();
    }

    @Test
    void altarResistsSurvivalExplosionsAndMobsButNotCreative() {
        ServerPlayer survivor = Host.player("Survivor");
        assertFalse(broken(survivor, altar));
        assertEquals(0.0F, speed(survivor, altar));
        ServerPlayer builder = Host.player("Builder");
        builder.m_143403_(GameType.CREATIVE);
        assertTrue(broken(builder, altar));
        assertEquals(4.0F, speed(builder, altar));

        // The explosion lists both positions. After Detonate only the neighbour remains in the
        // list returned by m_46081_, so the handler removes just the altar from that list in
        // place.
        BlockPos at = new BlockPos(4000, 70, 4000), stone = at.m_7918_(1, 0, 0);
        level.m_7731_(at, altar, 3);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        Explosion explosion = new Explosion(level, null, 4000, 70, 4000, 4.0F);
        explosion.m_46081_().addAll(List.of(at, stone));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, List.of()));
        assertEquals(List.of(stone), explosion.m_46081_());

        // A mob destroying the altar is cancelled, so post returns true.
        Mob wither = new Mob(new EntityType<Mob>(0.9F, 3.5F), level);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(wither, at, altar)));
    }

    @Test
    void otherBlocksStayBreakableAndNoPlayerMayNotBreakTheAltar() {
        BlockState stone = Blocks.f_50069_.m_49966_();
        ServerPlayer survivor = Host.player("Digger");
        assertTrue(broken(survivor, stone));
        assertEquals(4.0F, speed(survivor, stone));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDestroyBlockEvent(survivor, BlockPos.f_121853_, stone)));
        assertFalse(broken(null, altar));
    }
}
