/*
 * Tests three Summoning Rituals adjustments on the Host server. The first is a repair step
 * triggered by ServerStartedEvent, by the reload call and by OnDatapackSyncEvent. It raises
 * AltarRecipeSerializer.MAX_INPUTS to the largest altar input count and adds missing catalysts to
 * AltarRecipe.CATALYST_CACHE, logging a summary when it changed something and nothing when a rerun
 * changes nothing. The second is AltarItemRetrieval, which takes back the last inserted stack and
 * guards against quick opposite actions. The third is the debug lines written by the altar's use
 * and handleInteraction. log captures the mod's messages by prefix, and recipes resets the static
 * serializer and cache state before each repair test.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.almostreliable.summoningrituals.altar.AltarBlock;
import com.almostreliable.summoningrituals.altar.AltarBlockEntity;
import com.almostreliable.summoningrituals.inventory.AltarInventory;
import com.almostreliable.summoningrituals.recipe.AltarRecipe;
import com.almostreliable.summoningrituals.recipe.AltarRecipeSerializer;
import com.almostreliable.summoningrituals.recipe.component.IngredientStack;
import com.dradezo.bteoptimizationfixes.compat.summoningrituals.AltarItemRetrieval;
import com.dradezo.bteoptimizationfixes.compat.summoningrituals.AltarItemRetrieval.Action;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

/** R1 altar recipe cache repair, R2 AltarItemRetrieval, R3 altar debug log. */
class AltarTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Attaches a temporary appender to the log4j logger named bte_optimization_fixes and keeps
     * messages that start with prefix. It is removed in finally so a failing work does not leave
     * it attached. A concurrent list is used so appends from any logging thread are kept.
     */
    static List<String> log(String prefix, Runnable work) {
        List<String> out = new CopyOnWriteArrayList<>();
        Logger logger = (Logger) LogManager.getLogger("bte_optimization_fixes");
        AbstractAppender a = new AbstractAppender("T7", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent e) {
                String m = e.getMessage().getFormattedMessage();
                if (m.startsWith(prefix)) out.add(m);
            }
        };
        a.start();
        logger.addAppender(a);
        try {
            work.run();
        } finally {
            logger.removeAppender(a);
        }
        return out;
    }

    /**
     * The inputs list is the catalyst repeated inputs times, so inputs is the count the repair
     * compares with MAX_INPUTS.
     */
    static AltarRecipe altar(String id, Ingredient catalyst, int inputs) {
        return new AltarRecipe(new ResourceLocation("t7", id), catalyst,
                Collections.nCopies(inputs, new IngredientStack(catalyst, 1)));
    }

    /**
     * Resets the static state the repair changes and empties the server recipe manager, which is
     * returned for the test to fill.
     */
    static RecipeManager recipes(int maxInputs) {
        AltarRecipeSerializer.MAX_INPUTS = maxInputs;
        AltarRecipe.CATALYST_CACHE.clear();
        RecipeManager rm = Host.server().m_129894_();
        rm.clear();
        return rm;
    }

    /**
     * Runs work inside Host.call and keeps only the repair summary lines.
     */
    static List<String> repairLog(Runnable work) {
        return log("[bte_optimization_fixes] Summoning Rituals", () -> Host.call(() -> { work.run(); return null; }));
    }

    @Test
    void startAndReloadRepairTheCaches() {
        RecipeManager rm = recipes(0);
        Ingredient book = Ingredient.m_43929_(Items.f_42517_), totem = Ingredient.m_43929_(Items.f_42747_);
        rm.add(altar("a", book, 5));
        rm.add(altar("b", book, 3));
        rm.add(() -> new ResourceLocation("t7", "other"));
        MinecraftServer s = Host.server();
        List<String> started = repairLog(() -> MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(s)));
        assertEquals(1, started.size(), started.toString());
        assertTrue(started.get(0).endsWith("(2 recetas; MAX_INPUTS 0 -> 5; 1 catalizadores anadidos)"), started.get(0));
        assertEquals(5, AltarRecipeSerializer.MAX_INPUTS);
        assertEquals(java.util.Set.of(book), AltarRecipe.CATALYST_CACHE);

        rm.add(altar("c", totem, 7));
        List<String> reload = repairLog(() -> s.m_129861_(s.m_129891_().m_10523_()).join());
        assertEquals(List.of("[bte_optimization_fixes] Summoning Rituals: cache de recetas del altar reconstruida "
                + "(3 recetas; MAX_INPUTS 5 -> 7; 1 catalizadores anadidos)"), reload);
        assertEquals(7, AltarRecipeSerializer.MAX_INPUTS);
        assertTrue(AltarRecipe.CATALYST_CACHE.contains(totem));
        assertEquals(List.of(), repairLog(() -> s.m_129861_(s.m_129891_().m_10523_()).join()));
        assertEquals(2, AltarRecipe.CATALYST_CACHE.size());
    }

    @Test
    void repairNeverLowersAndNeedsSummoningRituals() {
        RecipeManager rm = recipes(9);
        Ingredient book = Ingredient.m_43929_(Items.f_42517_);
        rm.add(altar("a", book, 4));
        ServerPlayer p = Host.player("T7join");
        MinecraftServer s = Host.server();
        List<String> join = repairLog(() -> MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(s.m_6846_(), p)));
        assertEquals(9, AltarRecipeSerializer.MAX_INPUTS);
        assertTrue(join.get(0).endsWith("(1 recetas; MAX_INPUTS 9 -> 9; 1 catalizadores anadidos)"), join.toString());

        recipes(0).add(altar("a", book, 4));
        ModList.get().setLoaded("summoningrituals", false);
        try {
            Host.call(() -> MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(s)));
            Host.call(() -> MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(s.m_6846_(), null)));
        } finally {
            ModList.get().setLoaded("summoningrituals", true);
        }
        assertEquals(0, AltarRecipeSerializer.MAX_INPUTS);
        assertTrue(AltarRecipe.CATALYST_CACHE.isEmpty());
    }

    @Test
    void takeLastInsertedReturnsTheCapturedStack() {
        AltarInventory inv = new AltarInventory();
        inv.insertItem(new ItemStack(Items.f_42517_));
        inv.insertItem(new ItemStack(Items.f_42747_, 2));
        ItemStack taken = AltarItemRetrieval.takeLastInserted(inv);
        assertSame(Items.f_42747_, taken.m_41720_());
        assertEquals(2, taken.m_41613_());
        assertFalse(AltarItemRetrieval.isCapturing());
        assertEquals(1, inv.getNoneEmptyItems().size());
        assertSame(Items.f_42517_, inv.getNoneEmptyItems().get(0).m_41720_());

        // popLastInserted takes the remaining stack. takeLastInserted on the now empty inventory
        // then returns a stack for which m_41619_ is true instead of failing.
        assertFalse(inv.popLastInserted().m_41619_());
        assertTrue(AltarItemRetrieval.takeLastInserted(inv).m_41619_());
    }

    @Test
    void repeatGuardBlocksOppositeActionWithinTenTicks() {
        UUID u = UUID.randomUUID();
        AltarItemRetrieval.record(u, Action.INSERT, 100);
        assertTrue(AltarItemRetrieval.isBlockedRepeat(u, Action.RETRIEVE, 109));
        assertTrue(AltarItemRetrieval.isBlockedRepeat(u, Action.RETRIEVE, 118));
        assertFalse(AltarItemRetrieval.isBlockedRepeat(u, Action.RETRIEVE, 128));
        assertFalse(AltarItemRetrieval.isBlockedRepeat(u, Action.INSERT, 129));
        assertFalse(AltarItemRetrieval.isBlockedRepeat(u, Action.RETRIEVE, 50));
        assertFalse(AltarItemRetrieval.isBlockedRepeat(UUID.randomUUID(), Action.RETRIEVE, 101));
    }

    @Test
    void altarUseAndInteractionAreLogged() {
        BlockPos pos = new BlockPos(3, 70, 3);
        AltarBlock block = new AltarBlock();
        BlockHitResult hit = BlockHitResult.m_82426_(Vec3.f_82478_, Direction.UP, pos);
        ServerPlayer p = Host.player("T7altar");
        AltarRecipe.CATALYST_CACHE.clear();
        List<String> lines = log("[bteopt-altar]", () -> assertEquals(InteractionResult.CONSUME, Host.call(() -> {
            p.f_19853_.m_151523_(new AltarBlockEntity(pos, block.m_49966_()));
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42517_));
            return block.m_6227_(block.m_49966_(), p.f_19853_, pos, p, InteractionHand.MAIN_HAND, hit);
        })));
        assertEquals(4, lines.size(), lines.toString());
        assertTrue(lines.get(0).startsWith("[bteopt-altar] use ENTRA lado=SERVIDOR mano=MAIN_HAND item=1 Item{minecraft:book}"));
        assertTrue(lines.get(0).contains("be=" + AltarBlockEntity.class.getName() + " beEliminado=false"), lines.get(0));
        assertTrue(lines.get(1).startsWith("[bteopt-altar] handleInteraction ENTRA mano=1 Item{minecraft:book} progreso=0 contenido=[]"));
        assertTrue(lines.get(2).startsWith("[bteopt-altar] handleInteraction SALE devuelve=0 "), lines.get(2));
        assertTrue(lines.get(2).endsWith("contenido=[1 Item{minecraft:book}]"), lines.get(2));
        assertTrue(lines.get(3).startsWith("[bteopt-altar] use SALE lado=SERVIDOR mano=MAIN_HAND resultado=CONSUME itemDespues=0 "));

        // On a client-side Level with no block entity there are only the two use lines: side
        // CLIENTE, be null, beLevel '-', and result SUCCESS. So handleInteraction is not reached
        // on that side.
        Level client = new Level(Level.f_46428_, true);
        List<String> side = log("[bteopt-altar]", () ->
                block.m_6227_(block.m_49966_(), client, pos, p, InteractionHand.OFF_HAND, hit));
        assertEquals(2, side.size(), side.toString());
        assertTrue(side.get(0).startsWith("[bteopt-altar] use ENTRA lado=CLIENTE mano=OFF_HAND"), side.get(0));
        assertTrue(side.get(0).contains("be=null beEliminado=false beLevel=-"), side.get(0));
        assertTrue(side.get(1).contains("resultado=SUCCESS"), side.get(1));
    }
}
