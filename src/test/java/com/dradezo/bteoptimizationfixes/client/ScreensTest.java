/*
 * Drives Forge client events against a shared ClientLevel and LocalPlayer to check three features.
 * The first is a one-time language notice backed by a marker file in the config directory. The
 * second is a HUD hint plus a key that opens JEI catalyst recipes while the player looks at an
 * indestructible altar. The third is a clock readout showing time, day phase and dimension. Tests
 * combine lookAt, ticks and hud: place a block and aim at it, advance client ticks, then collect
 * what the HUD drew. The altar and clock tests reset the screen field f_91080_ to null first,
 * because earlier tests can leave a screen there.
 */
package com.dradezo.bteoptimizationfixes.client;

import com.dradezo.bteoptimizationfixes.compat.summoningrituals.client.AltarRecipesHint;
import com.mojang.blaze3d.vertex.PoseStack;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.library.recipes.RecipeManager;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LanguageSelectScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** L4 language notice, L5 altar recipes hint + key + JEI, L6 clock time hint. */
class ScreensTest {
    static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Registered as summoningrituals:altar in start(). The altar test expects exactly this
     * instance as the JEI catalyst.
     */
    static final Item ALTAR = new Item();
    static ClientLevel level;

    @BeforeAll
    static void start() {
        Host.start();
        level = new ClientLevel(Level.f_46428_);
        MC.f_91073_ = level;
        MC.f_91074_ = new LocalPlayer(level, "Dev");
        ForgeRegistries.ITEMS.register(new ResourceLocation("summoningrituals", "altar"), ALTAR);
    }

    /**
     * Registers the block id only once, places its default state at 3,64,3 and points the hit
     * result at that position, so the handlers see the player looking at it.
     */
    static void lookAt(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!ForgeRegistries.BLOCKS.containsKey(rl)) ForgeRegistries.BLOCKS.register(rl, new Block());
        BlockPos pos = new BlockPos(3, 64, 3);
        level.m_7731_(pos, ForgeRegistries.BLOCKS.getValue(rl).m_49966_(), 3);
        MC.f_91077_ = new BlockHitResult(Vec3.f_82478_, Direction.UP, pos, false);
    }

    /**
     * The hint fades in over END-phase client ticks, so the tests count how many they post.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Posts one RenderGuiEvent.Post and flattens every recorded draw to kind:text, so whole HUD
     * output can be compared. Fills have null text.
     */
    static List<String> hud() {
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(MC.m_91268_(), pose, 0));
        List<String> out = new ArrayList<>();
        pose.drawn().forEach(d -> out.add(d.kind() + ":" + d.text()));
        return out;
    }

    @Test
    void languageNoticeShownOnceAndTakesFirstClick() throws Exception {
        Path seen = FMLPaths.CONFIGDIR.get().resolve("bte_optimization_fixes/language_notice_seen");
        Files.deleteIfExists(seen);
        LanguageSelectScreen screen = new LanguageSelectScreen();
        screen.setSize(854, 480);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(new LevelLoadingScreen()));
        assertFalse(Files.exists(seen));
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        assertTrue(Files.readString(seen).startsWith("The language notice was already shown."));
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, pose, 0, 0, 0));
        // The tooltip must open with the English heading, contain the Spanish one and end with the
        // bilingual close line.
        PoseStack.Drawn tip = pose.drawn("renderTooltip").get(0);
        assertEquals("Available languages", tip.lines().get(0).getString());
        assertTrue(tip.text().contains("Idiomas disponibles"));
        assertEquals("Click to close · Haz clic para cerrar", tip.lines().get(tip.lines().size() - 1).getString());
        assertTrue(MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, 0)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, 0)));
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, pose, 0, 0, 0));
        assertTrue(pose.drawn().isEmpty(), "seen marker present: no second notice");
        assertFalse(MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, 10, 10, 0)));
        Files.delete(seen);
    }

    @Test
    void altarHintFadesInAndKeyOpensJeiRecipes() {
        List<KeyMapping> keys = new ArrayList<>();
        Host.MOD_BUS.post(new RegisterKeyMappingsEvent(keys));
        assertEquals("key.bte_optimization_fixes.altar_recipes", keys.get(0).m_90860_());
        assertEquals("key.categories.bte_optimization_fixes", keys.get(0).m_90858_());
        RecipesGui gui = new RecipesGui();
        Host.jeiRuntimeAvailable(new JeiRuntime(new RecipeManager(), gui));
        MC.f_91080_ = null;
        lookAt("summoningrituals:indestructible_altar");
        ticks(1);
        List<String> faint = hud();
        assertTrue(faint.contains("drawShadow:Press U to see the altar recipes"), faint.toString());
        ticks(4);
        assertEquals(List.of("fill:null", "fill:null", "fill:null", "drawShadow:Press U to see the altar recipes"), hud());
        AltarRecipesHint.KEY.click();
        ticks(1);
        assertEquals(1, gui.shown().size());
        assertEquals(RecipeIngredientRole.CATALYST, gui.shown().get(0).getRole());
        assertSame(ALTAR, ((ItemStack) gui.shown().get(0).getTypedValue().getIngredient()).m_41720_());
        assertSame(gui, MC.f_91080_);
        assertTrue(hud().isEmpty(), "a screen is open");
        MC.f_91080_ = null;
        lookAt("summoningrituals:altar");
        ticks(5);
        assertTrue(hud().isEmpty(), "only the indestructible altar gets the hint");
        AltarRecipesHint.KEY.click();
        ticks(1);
        assertEquals(1, gui.shown().size());
    }

    @Test
    void altarHintNeedsJeiAndRuntime() {
        MC.f_91080_ = null;
        lookAt("summoningrituals:indestructible_altar");
        RecipesGui gui = new RecipesGui();
        ModList.get().setLoaded("jei", false);
        try {
            Host.jeiRuntimeAvailable(new JeiRuntime(new RecipeManager(), gui));
            ticks(5);
            assertTrue(hud().isEmpty());
            AltarRecipesHint.KEY.click();
            ticks(1);
            assertTrue(gui.shown().isEmpty());
        } finally {
            ModList.get().setLoaded("jei", true);
        }
        Host.jeiRuntimeUnavailable();
        ticks(5);
        MC.f_91066_.f_92062_ = true;
        assertTrue(hud().isEmpty(), "F1 hides the hint");
        MC.f_91066_.f_92062_ = false;
        AltarRecipesHint.KEY.click();
        ticks(1);
        assertTrue(gui.shown().isEmpty(), "no JEI runtime");
    }

    @Test
    void clockShowsTimeAndDayPhase() {
        MC.f_91080_ = null;
        lookAt("supplementaries:clock_block");
        level.m_8615_(13500);
        ticks(5);
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(MC.m_91268_(), pose, 0));
        assertEquals(List.of("19:30  ·  Night", "Overworld"), pose.drawn("drawShadow").stream().map(PoseStack.Drawn::text).toList());
        assertEquals("minecraft:textures/item/clock_18.png", pose.drawn("blit").get(0).text());
        String[][] times = {{"0", "06:00  ·  Sunrise"}, {"999", "06:59  ·  Sunrise"}, {"1000", "07:00  ·  Day"},
                {"11999", "17:59  ·  Day"}, {"12000", "18:00  ·  Sunset"}, {"13000", "19:00  ·  Night"},
                {"22999", "04:59  ·  Night"}, {"23000", "05:00  ·  Sunrise"}, {"30000", "12:00  ·  Day"}};
        for (String[] t : times) {
            level.m_8615_(Long.parseLong(t[0]));
            assertTrue(hud().contains("drawShadow:" + t[1]), t[0]);
        }
        lookAt("minecraft:stone");
        ticks(5);
        assertTrue(hud().isEmpty());
    }
}
