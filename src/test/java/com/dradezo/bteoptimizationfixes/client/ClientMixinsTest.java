/*
 * Checks four client-side behaviours and a static buffer-source stack, all on the Host that
 * start() brings up once. The behaviours are a plaque render that must put the shader colour back,
 * a GeckoLib model whose seek time depends on whether a client level exists and whether the entity
 * is in a world, Iris loading completion, and VTweaks particle gating. Each test builds its own
 * objects. ArmorLayerBufferSource keeps static state, and armorLayerBufferStack expects it to be
 * empty when the test begins.
 */
package com.dradezo.bteoptimizationfixes.client;

import com.anthonyhilyard.advancementplaques.AdvancementPlaque;
import com.dradezo.bteoptimizationfixes.compat.geckolib.client.ArmorLayerBufferSource;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.oitsjustjose.vtweaks.client.ClientProxy;
import net.coderbot.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimationTickable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.model.AnimatedTickingGeoModel;
import stubhost.Host;

import static org.junit.jupiter.api.Assertions.*;

/** L10 client mixins (plaque shader colour, GeckoLib GUI clock, Oculus, VTweaks particles) and ArmorLayerBufferSource. */
class ClientMixinsTest {
    /**
     * Runs once before any test, so every game object built below is created after the Host
     * exists.
     */
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Both animatable and tickable, and built with a null level. Its tick counter field is set to
     * 5 and tickTimer reports it, so a seek time of 5.5 below means the 0.5 partial tick was added
     * to this counter.
     */
    static class Critter extends Entity implements IAnimatable, IAnimationTickable {
        Critter() { super(null); f_19797_ = 5; }

        @Override public int tickTimer() { return f_19797_; }
    }

    @Test
    void plaqueLeavesShaderColourWhite() {
        AdvancementPlaque plaque = new AdvancementPlaque(Component.m_237113_("Done"), 3);
        PoseStack pose = new PoseStack();
        assertFalse(plaque.render(854, 0, pose));
        // Shifting right by 24 keeps only the top byte of the fill colour. A value of 0x19 out of
        // 0xFF shows the plaque is drawn faded on its first frame.
        assertEquals(0x19, pose.drawn("fill").get(0).color() >>> 24, "drawn faded");
        assertArrayEquals(new float[]{1, 1, 1, 1}, RenderSystem.m_157196_());
        plaque.render(854, 0, pose);
        assertTrue(plaque.render(854, 0, pose));
        assertArrayEquals(new float[]{1, 1, 1, 1}, RenderSystem.m_157196_());
    }

    @Test
    void geckoGuiEntityUsesClientGameTime() {
        ClientLevel level = new ClientLevel(Level.f_46428_);
        level.setGameTime(1234);
        Minecraft mc = Minecraft.m_91087_();
        AnimatedTickingGeoModel<Critter> model = new AnimatedTickingGeoModel<>();
        Critter critter = new Critter();
        mc.f_91073_ = null;
        model.setCustomAnimations(critter, 0, new AnimationEvent<>(critter, 0.5F));
        assertEquals(5.5, model.getSeekTime());
        mc.f_91073_ = level;
        model.setCustomAnimations(critter, 0, new AnimationEvent<>(critter, 0.5F));
        assertEquals(1234.5, model.getSeekTime());
        critter.onAddedToWorld();
        model.setCustomAnimations(critter, 0, new AnimationEvent<>(critter, 0.5F));
        assertEquals(5.5, model.getSeekTime());
    }

    @Test
    void oculusLoadingCutAndVtweaksParticlesOnlyOnClient() {
        Iris.onLoadingComplete();
        assertTrue(Iris.isLoadingComplete());
        assertFalse(Iris.hasPipelineManager());
        ClientProxy proxy = new ClientProxy();
        Host.call(() -> {
            proxy.addParticle(1, 0, 0, 0, 64, 0);
            return null;
        });
        assertTrue(proxy.particles().isEmpty());
        proxy.addParticle(0, 1, 0, 1, 64, 1);
        assertEquals(1, proxy.particles().size());
    }

    @Test
    void armorLayerBufferStack() {
        MultiBufferSource a = new MultiBufferSource() {}, b = new MultiBufferSource() {};
        assertNull(ArmorLayerBufferSource.current());
        ArmorLayerBufferSource.push(a);
        ArmorLayerBufferSource.push(null);
        ArmorLayerBufferSource.push(b);
        assertSame(b, ArmorLayerBufferSource.current());
        ArmorLayerBufferSource.pop(null);
        assertSame(b, ArmorLayerBufferSource.current());
        ArmorLayerBufferSource.pop(b);
        assertSame(a, ArmorLayerBufferSource.current());
        ArmorLayerBufferSource.pop(a);
        ArmorLayerBufferSource.pop(a);
        assertNull(ArmorLayerBufferSource.current());
    }
}
