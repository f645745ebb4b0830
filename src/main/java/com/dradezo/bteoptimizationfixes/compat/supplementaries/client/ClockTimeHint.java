/*
 * While the player aims at the Supplementaries clock block and mc.f_91080_ is null, this fades in
 * a HUD chip with a clock icon, the time as HH:MM, a day-phase label and a dimension label. The
 * tick handler moves the shared alpha toward 1 or 0 on every client tick. The render handler reads
 * that alpha and skips drawing when it is near zero. Otherwise it derives the time, phase and icon
 * frame from the level's day time and scales the alpha of each colour it draws by the fade.
 */
package com.dradezo.bteoptimizationfixes.compat.supplementaries.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * While the player looks at a Supplementaries clock block, show an actionbar-style
 * quick readout: HH:MM, day phase, and a dimension label.
 */
public final class ClockTimeHint {
    /**
     * Fade level kept between 0 and 1, written by the tick handler and read by the render handler;
     * at 0.20 per tick, a full fade in or out takes five client ticks.
     */
    private static float alpha = 0f;
    private static final ResourceLocation CLOCK_BLOCK =
            new ResourceLocation("supplementaries", "clock_block");

    private ClockTimeHint() {}

    @Mod.EventBusSubscriber(modid = "bte_optimization_fixes",
            bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeEvents {
        private ForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase counts, so the fade moves one 0.20 step per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            boolean show = mc.f_91080_ == null && lookingAtClock(mc);
            alpha = show ? Math.min(1f, alpha + 0.20f) : Math.max(0f, alpha - 0.20f);
        }

        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            // At 0.02 or below, the chip is treated as fully faded and nothing is drawn.
            if (alpha <= 0.02f) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91066_.f_92062_ || mc.f_91080_ != null || mc.f_91073_ == null) return;

            long dayTime = mc.f_91073_.m_46468_();
            // The day time is reduced mod 24000 and shifted by six hours: ticks 0 gives 06:00;
            // ticks 13500 gives hour 13+6=19 and minute 500*60/1000=30, so 19:30; ticks 18000
            // gives (18+6)%24, so 00:00.
            int ticks = (int) (dayTime % 24000L);
            int hour = (ticks / 1000 + 6) % 24;
            int minute = (ticks % 1000) * 60 / 1000;
            Phase phase = Phase.of(ticks);

            // The dimension label is always the Overworld one.
            var line1 = Component.m_237113_(String.format(Locale.ROOT, "%02d:%02d", hour, minute))
                    .m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_("  ·  ").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237115_("bte_optimization_fixes.clock." + phase.key)
                            .m_130940_(ChatFormatting.WHITE));
            var line2 = Component.m_237115_("bte_optimization_fixes.clock.overworld")
                    .m_130940_(ChatFormatting.GRAY);

            PoseStack pose = event.getPoseStack();
            Font font = mc.f_91062_;
            final int iconSize = 16, gap = 5;
            int textW = Math.max(font.m_92852_(line1), font.m_92852_(line2));
            int contentW = iconSize + gap + textW;
            int cx = event.getWindow().m_85445_() / 2;
            int y = event.getWindow().m_85446_() - 72 - (font.f_92710_ + 2);

            // Rounded-less dark chip behind the readout, fading with `alpha`.
            int padX = 6, padY = 4, lineH = font.f_92710_ * 2 + 2;
            // At full alpha the background's alpha byte is 136 and the accent's is 85, and both
            // shrink linearly with the fade.
            int bg = (int) (alpha * 136);
            // contentW/2 uses integer division, so an odd content width makes the chip one pixel
            // narrower than the content plus padding.
            int x0 = cx - contentW / 2 - padX, x1 = cx + contentW / 2 + padX;
            int y0 = y - padY, y1 = y + lineH + padY - 1;
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            GuiComponent.m_93172_(pose, x0, y0, x1, y1, (bg << 24));
            // Subtle 1px accent border so it reads on any background.
            int accent = (int) (alpha * 85) << 24 | 0xB070FF;
            GuiComponent.m_93172_(pose, x0, y0, x1, y0 + 1, accent);
            GuiComponent.m_93172_(pose, x0, y1 - 1, x1, y1, accent);

            // Icon: pick one of the 64 vanilla clock frames for the current day time.
            RenderSystem.m_157456_(0, clockFrame(dayTime));
            RenderSystem.m_157429_(1f, 1f, 1f, alpha);
            GuiComponent.m_93133_(pose, x0 + padX, y + (lineH - iconSize) / 2,
                    0, 0, iconSize, iconSize, iconSize, iconSize);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);

            int textX = x0 + padX + iconSize + gap;
            int textA = Math.max(4, (int) (alpha * 255));
            font.m_92763_(pose, line1, textX, y, textA << 24 | 0xFFFFFF);
            font.m_92763_(pose, line2, textX, y + font.f_92710_ + 2, textA << 24 | 0xFFFFFF);
            RenderSystem.m_69461_();
        }
    }

    // Vanilla clock item textures, one per frame.
    private static final ResourceLocation[] CLOCK_FRAMES =
            new ResourceLocation[64];

    static {
        // Fills the table with minecraft:textures/item/clock_00.png through clock_63.png, indexed
        // by frame number.
        for (int i = 0; i < 64; i++) {
            CLOCK_FRAMES[i] = new ResourceLocation("minecraft",
                    String.format(Locale.ROOT, "textures/item/clock_%02d.png", i));
        }
    }

    // Maps the day time to a clock frame, with an eased dial angle.
    private static ResourceLocation clockFrame(long dayTime) {
        double fraction = Mth.m_14185_(dayTime / 24000.0 - 0.25);
        // The dial angle is two thirds of the linear fraction plus one third of a cosine-eased
        // copy. For example, fraction 0.5 gives eased 0.5 - cos(pi/2)/2 = 0.5, angle (1.0+0.5)/3 =
        // 0.5, and frame round(32) = 32.
        double eased = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
        double angle = (fraction * 2.0 + eased) / 3.0;
        // A fraction near 1 rounds to 64, which the & 63 mask wraps back to frame 0, so the index
        // stays within the 64-entry table.
        int frame = (int) Math.round(angle * 64.0) & (64 - 1);
        return CLOCK_FRAMES[frame];
    }

    /**
     * Returns true only for a block hit whose block's registry key is supplementaries:clock_block;
     * a null level or player, or a non-block hit, gives false.
     */
    private static boolean lookingAtClock(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        if (!(mc.f_91077_ instanceof BlockHitResult hit)) return false;
        if (mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) return false;
        Block block = mc.f_91073_.m_8055_(hit.m_82425_()).m_60734_();
        return CLOCK_BLOCK.equals(ForgeRegistries.BLOCKS.getKey(block));
    }

    private enum Phase {
        SUNRISE("sunrise"), DAY("day"), SUNSET("sunset"), NIGHT("night");
        final String key;
        Phase(String key) { this.key = key; }
        /**
         * Ticks 1000 to 11999 are DAY, 12000 to 12999 SUNSET and 13000 to 22999 NIGHT; anything
         * below 1000 or from 23000 on falls through to SUNRISE.
         */
        static Phase of(int ticks) {
            if (ticks < 23000 && ticks >= 1000) {
                if (ticks < 12000) return DAY;
                if (ticks < 13000) return SUNSET;
                return NIGHT;
            }
            return SUNRISE;
        }
    }
}
