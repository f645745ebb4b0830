package com.mod.salmonsgenesisreincarnation.server.events;

import com.mod.salmonsgenesisreincarnation.server.entities.NetherWarlord;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiComponent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Stand-in for Salmon's Genesis Reincarnation ClientEvents: the client handlers (Nether Warlord boss bar and screen
 * shake, set from the entity through static fields) plus entityAttributeEvent, which the server also needs.
 * The static field {@code OPTIONS} is of a client type and is set in {@code <clinit>}.
 */
public class ClientEvents {
    private static final Options OPTIONS = Minecraft.m_91087_().f_91066_;

    /** Ticks the Warlord boss bar stays on screen. */
    public static int warlordBossBarTicks;
    /** Screen shake strength, decays each client tick. */
    public static float warlordScreenShake;
    /** Whether the Warlord fight music plays. */
    public static boolean warlordMusicPlaying;

    public ClientEvents() {
    }

    /** Gives the Nether Warlord its attributes. */
    @SubscribeEvent
    public void entityAttributeEvent(EntityAttributeCreationEvent event) {
        event.put(NetherWarlord.TYPE, NetherWarlord.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (warlordBossBarTicks > 0 && --warlordBossBarTicks == 0) warlordMusicPlaying = false;
        warlordScreenShake = Math.max(0.0F, warlordScreenShake - 0.1F);
    }

    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        if (warlordBossBarTicks <= 0 || OPTIONS.f_92062_) return;
        int cx = event.getWindow().m_85445_() / 2;
        GuiComponent.m_93172_(event.getPoseStack(), cx - 91, 12, cx + 91, 17, 0xFFAA0000);
    }
}
