/*
 * Shows a one-time notice over Minecraft's language selection screen that tells the player which
 * languages are translated. When that screen initializes, if no marker file exists in the config
 * directory, it sets the shared showing flag and writes the marker at once. While the flag is set,
 * each render pass draws a tooltip in English and Spanish. The next mouse press on the screen
 * clears the flag and is swallowed, and closing the screen also clears it.
 */
package com.dradezo.bteoptimizationfixes.language.client;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.LanguageSelectScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/** Aviso único de idiomas sobre el selector de idioma de Minecraft, explicando qué idiomas están traducidos. */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LanguageNotice {

    private LanguageNotice() {}

    /**
     * Shared by all four handlers: set only in onInit, cleared by a click or by closing the
     * screen, and read by onRender and onClick.
     */
    private static boolean showing = false;

    private static Path seenFile() {
        return FMLPaths.CONFIGDIR.get().resolve("bte_optimization_fixes").resolve("language_notice_seen");
    }

    private static boolean alreadySeen() {
        try {
            return Files.exists(seenFile());
        } catch (Throwable ignored) {
            // If the existence check throws, the notice is treated as seen, so a broken config
            // path suppresses it rather than showing it on every visit.
            return true; // ante la duda, no mostrar
        }
    }

    /**
     * The marker is written when the notice first appears, not when it is dismissed. A failed
     * write is only logged, so the notice would show again on a later visit.
     */
    private static void markSeen() {
        try {
            Path file = seenFile();
            Files.createDirectories(file.getParent());
            Files.writeString(file, "The language notice was already shown. Delete this file to show it again.\n");
        } catch (Throwable t) {
            BTEOptimizationFixes.LOGGER.warn("[bteopt] No se pudo guardar que el aviso de idioma ya se mostro", t);
        }
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof LanguageSelectScreen)) return;
        // Once the marker exists, every later init returns here, including re-inits of the same
        // screen while the notice is still up.
        if (showing || alreadySeen()) return;
        showing = true;
        markSeen();
    }

    @SubscribeEvent
    public static void onClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof LanguageSelectScreen) {
            showing = false;
        }
    }

    /**
     * Highest priority lets the cancel run before normal-priority listeners, so the dismissing
     * click does not also pick a language.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (showing && event.getScreen() instanceof LanguageSelectScreen) {
            showing = false;
            event.setCanceled(true); // nuestro clic no llega a la lista de idiomas
        }
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!showing || !(event.getScreen() instanceof LanguageSelectScreen screen)) return;

        Font font = Minecraft.m_91087_().f_91062_;
        // Text wraps at 300 px or at the screen width minus 40, whichever is smaller; a 200 px
        // wide screen gives 160.
        int maxWidth = Math.min(screen.f_96543_ - 40, 300);

        List<FormattedCharSequence> lines = new ArrayList<>();
        lines.addAll(font.m_92923_(Component.m_237113_("Available languages").m_130940_(ChatFormatting.GOLD), maxWidth));
        lines.addAll(font.m_92923_(Component.m_237113_("For now, Ender's Journey is translated into ")
                .m_7220_(english())
                .m_130946_(" and ").m_7220_(spanish())
                .m_130946_(". Other Spanish variants are not translated yet."), maxWidth));
        // An empty sequence adds a blank spacer line between the English and Spanish blocks.
        lines.add(FormattedCharSequence.f_13691_);
        lines.addAll(font.m_92923_(Component.m_237113_("Idiomas disponibles").m_130940_(ChatFormatting.GOLD), maxWidth));
        lines.addAll(font.m_92923_(Component.m_237113_("Por el momento, Ender's Journey está traducido a ")
                .m_7220_(english())
                .m_130946_(" y ").m_7220_(spanish())
                .m_130946_(". Las demás variantes del español aún no tienen traducción."), maxWidth));
        lines.add(FormattedCharSequence.f_13691_);
        lines.addAll(font.m_92923_(Component.m_237113_("Click to close · Haz clic para cerrar")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), maxWidth));

        int w = 0;
        for (FormattedCharSequence line : lines) {
            w = Math.max(w, font.m_92724_(line));
        }
        // Height is 8 px for the first line and 10 for each further line, plus 2 when there is
        // more than one line; 9 lines give 8 + 80 + 2 = 90.
        int h = 8 + (lines.size() - 1) * 10 + (lines.size() > 1 ? 2 : 0);
        // The box is centered on the screen, then moved 12 px left and, on the next line, 12 px
        // down.
        int x = (screen.f_96543_ - w) / 2 - 12;
        int y = (screen.f_96544_ - h) / 2 + 12;
        screen.m_96617_(event.getPoseStack(), lines, x, y);
    }

    /**
     * Each call builds a new component, so appending it to both messages never shares one mutable
     * instance.
     */
    private static MutableComponent english() {
        return Component.m_237113_("English (US)").m_130940_(ChatFormatting.YELLOW);
    }

    private static MutableComponent spanish() {
        return Component.m_237113_("Español (España)").m_130940_(ChatFormatting.YELLOW);
    }
}
