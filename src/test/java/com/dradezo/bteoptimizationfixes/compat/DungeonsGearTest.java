/*
 * Checks the life boost purge and lucky explorer drops by posting player events on the Forge bus
 * and calling LuckyExplorer.tick directly. boosted gives a player an attribute modifier under
 * BOOST and two inventory stacks carrying life_boost. purged and unboosted report whether the
 * purge ran: slot 1 becomes Items.f_42517_ with its count kept, slot 0 keeps only sharp, the
 * modifier is gone and m_21223_ reads 20. The lucky_explorer loot table is stubbed with GEM, and
 * drops are counted as GEM entities at the player's x.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.dradezo.bteoptimizationfixes.compat.dungeonsgear.LuckyExplorer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** G3 life boost purge; G5 LuckyExplorer.tick (public call). */
class DungeonsGearTest {
    /**
     * unboosted looks only for this UUID, so the modifier added in boosted must use it.
     */
    static final UUID BOOST = UUID.fromString("ddea725c-1b2e-432e-b96d-871526e69606");
    static final Item SWORD = new Item(), GEM = new Item();
    static Enchantment lifeBoost, sharp, lucky;

    @BeforeAll
    static void start() {
        Host.start();
        lifeBoost = register("dungeons_gear:life_boost");
        sharp = register("bte_test:sharp");
        lucky = register("dungeons_gear:lucky_explorer");
        Host.server().m_129898_().put(new ResourceLocation("dungeons_gear:enchantments/lucky_explorer"),
                new LootTable(java.util.List.of(new ItemStack(GEM)), 2));
    }

    /**
     * The containsKey guard registers each id once and returns the registered instance. A second
     * start or another class registering the same id therefore reuses it instead of registering
     * twice.
     */
    static Enchantment register(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!ForgeRegistries.ENCHANTMENTS.containsKey(rl)) ForgeRegistries.ENCHANTMENTS.register(rl, new Enchantment(EquipmentSlot.FEET));
        return ForgeRegistries.ENCHANTMENTS.getValue(rl);
    }

    static ItemStack enchanted(Item item, int count, Map<Enchantment, Integer> enchantments) {
        ItemStack stack = new ItemStack(item, count);
        EnchantmentHelper.m_44865_(enchantments, stack);
        return stack;
    }

    static ServerPlayer boosted(String name) {
        ServerPlayer p = Host.player(name);
        // Adds 10 through the BOOST modifier and sets m_21153_ to 30, above the 20 that unboosted
        // expects once the purge has run.
        p.m_21051_(Attributes.f_22276_).m_22125_(new AttributeModifier(BOOST, "boost", 10, AttributeModifier.Operation.ADDITION));
        p.m_21153_(30.0F);
        p.m_150109_().m_6836_(0, enchanted(SWORD, 1, Map.of(lifeBoost, 1, sharp, 2)));
        p.m_150109_().m_6836_(1, enchanted(Items.f_42690_, 3, Map.of(lifeBoost, 1)));
        return p;
    }

    static boolean purged(ServerPlayer p) {
        // Returns false instead of failing when slot 1 was not replaced, so tests can also assert
        // that the purge did not run.
        if (!p.m_150109_().m_8020_(1).m_150930_(Items.f_42517_)) return false;
        assertEquals(3, p.m_150109_().m_8020_(1).m_41613_());
        assertEquals(Map.of(sharp, 2), EnchantmentHelper.m_44831_(p.m_150109_().m_8020_(0)));
        return true;
    }

    static boolean unboosted(ServerPlayer p) {
        return p.m_21051_(Attributes.f_22276_).m_22111_(BOOST) == null && p.m_21223_() == 20.0F;
    }

    @Test
    void loginStripsLifeBoostFromItemsAndMaxHealth() {
        ServerPlayer p = boosted("Boosted");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertTrue(purged(p));
        assertTrue(unboosted(p));
    }

    @Test
    void everyFortiethTickEndCloneAndContainerOpen() {
        ServerPlayer p = boosted("Ticker");
        // Tick 40 in the START phase and tick 41 in the END phase both leave the player untouched.
        // Only END at tick 80 purges, so both a multiple of 40 and the END phase are needed.
        for (int tick : new int[] {40, 41}) {
            p.f_19797_ = tick;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(tick == 40 ? TickEvent.Phase.START : TickEvent.Phase.END, p));
        }
        assertFalse(purged(p) || unboosted(p));
        p.f_19797_ = 80;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        assertTrue(purged(p) && unboosted(p));

        ServerPlayer respawned = boosted("Respawned");
        // A clone purges the new player's attribute and health but leaves its inventory alone.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, p, true));
        assertTrue(unboosted(respawned));
        assertFalse(purged(respawned));

        Inventory chest = new Inventory(p);
        chest.m_6836_(0, enchanted(Items.f_42690_, 1, Map.of(lifeBoost, 1, sharp, 3)));
        chest.m_6836_(1, new ItemStack(SWORD));
        // Both chest slots are added as menu slots, so the open event can reach the chest stacks.
        AbstractContainerMenu menu = new AbstractContainerMenu() {{
            m_38897_(new Slot(chest, 0, 0, 0));
            m_38897_(new Slot(chest, 1, 0, 0));
        }};
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(p, menu));
        // The same menu is opened twice, yet only one broadcast is expected: the second open finds
        // no life_boost left.
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(p, menu));
        assertTrue(chest.m_8020_(0).m_150930_(Items.f_42690_));
        // The chest stack keeps its item and sharp 3 and loses only life_boost.
        assertEquals(Map.of(sharp, 3), EnchantmentHelper.m_44831_(chest.m_8020_(0)));
        assertEquals(1, menu.broadcasts());
    }

    /**
     * Puts a lucky-explorer item in FEET at the given level and moves to x, calls m_188584_(0L) so
     * every call starts from the same point, and runs tick inside Host.call. It then counts GEM
     * item entities at exactly that x.
     */
    static long drops(ServerPlayer p, int lvl, int x) {
        p.m_8061_(EquipmentSlot.FEET, enchanted(SWORD, 1, Map.of(lucky, lvl)));
        p.m_6034_(x, 64, 0);
        p.m_217043_().m_188584_(0L);
        Host.call(() -> { LuckyExplorer.tick(p); return null; });
        return p.f_19853_.entities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(GEM)
                && e.m_20185_() == x).count();
    }

    @Test
    void luckyExplorerDropsLootEvery32Blocks() {
        ServerPlayer p = Host.player("Explorer");
        // Worked spacing: the call at 5000 only sets the starting point, 5031 is 31 blocks on and
        // drops nothing, and 5032 is 32 on and drops two GEMs.
        assertEquals(0, drops(p, 10, 5000));
        assertEquals(0, drops(p, 10, 5031));
        assertEquals(2, drops(p, 10, 5032));
    }

    @Test
    void luckyExplorerRollsTenPercentPerLevelAndSkipsCreative() {
        ServerPlayer p = Host.player("Roller");
        // From the start at 6000, level 7 at 6032 drops nothing and level 8 at 6064 drops two,
        // with the same m_188584_(0L) before each. In CREATIVE, 32 blocks further at 6096 gives
        // nothing even at level 8.
        drops(p, 7, 6000);
        assertEquals(0, drops(p, 7, 6032));
        assertEquals(2, drops(p, 8, 6064));
        p.m_143403_(GameType.CREATIVE);
        assertEquals(0, drops(p, 8, 6096));
    }
}
