/*
 * Measures the real client frame time. At the START phase of each render tick, while
 * PlayBenchFrames.recording is set, it passes the nanoseconds since the previous tick to
 * PlayBenchFrames.frame. The first tick of a recording only stores a settings summary in
 * clientInfo and starts the clock, so no partial interval is recorded. Ticks while recording is
 * off reset lastFrame to zero, so the next recording starts fresh.
 */
package com.dradezo.bteoptimizationfixes.debug;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayBenchClient {

    private PlayBenchClient() {
    }

    private static long lastFrame;

    /** Registra la duración de cada vuelta del bucle: es el tiempo de fotograma real. */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        if (!PlayBenchFrames.recording) {
            lastFrame = 0L;
            return;
        }
        long now = System.nanoTime();
        // Zero means there was no previous tick. For example, ticks at 100 ms and 116 ms record
        // one frame of 16 ms.
        if (lastFrame == 0L) {
            Minecraft mc = Minecraft.m_91087_();
            PlayBenchFrames.clientInfo = "fps_max " + mc.f_91066_.m_232035_().m_231551_()
                    + ", vsync " + mc.f_91066_.m_231817_().m_231551_()
                    + ", render " + mc.f_91066_.m_231984_().m_231551_()
                    + ", simulacion " + mc.f_91066_.m_232001_().m_231551_()
                    + ", gui " + mc.f_91066_.m_231928_().m_231551_()
                    + ", ventana " + mc.m_91268_().m_85441_() + "x" + mc.m_91268_().m_85442_();
        } else {
            PlayBenchFrames.frame(now - lastFrame);
        }
        lastFrame = now;
    }

}
