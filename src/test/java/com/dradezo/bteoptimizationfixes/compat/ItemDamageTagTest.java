/*
 * Checks that a Damage entry of 0 is dropped from stacks of ROD, whose item has no m_41503_ value.
 * This holds whether the entry comes from m_41721_, a copy, a replaced tag or saved NBT, while
 * SWORD and nonzero values keep it. It also checks that UnbreakableArtifacts.apply makes an
 * ArtifactItem undamageable, after which Damage entries are stripped from its stacks.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.dradezo.bteoptimizationfixes.compat.dungeonsgear.UnbreakableArtifacts;
import com.infamous.dungeons_libraries.items.artifacts.ArtifactItem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** G4: Damage tag kept off undamageable stacks (ItemStackDamageTagMixin); unbreakable artifacts (UnbreakableArtifacts, ItemMaxDamageAccessor). */
class ItemDamageTagTest {
    /**
     * ROD is registered as bte_test:damage_rod so the saved-NBT case can find it by id.
     */
    static final Item ROD = new Item(), SWORD = new Item(new Item.Properties().m_41503_(250));

    @BeforeAll
    static void start() {
        Host.start();
        ForgeRegistries.ITEMS.register(new ResourceLocation("bte_test:damage_rod"), ROD);
    }

    /**
     * The optional foo entry lets a test tell removing Damage alone apart from dropping the whole
     * tag.
     */
    static CompoundTag tag(int damage, boolean foo) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Damage", damage);
        if (foo) t.m_128405_("foo", 1);
        return t;
    }

    @Test
    void zeroDamageIsDroppedFromUndamageableStacksOnSetCopyLoadAndTag() {
        ItemStack rod = new ItemStack(ROD);
        rod.m_41721_(0);
        // Zero damage on a rod with no tag creates no tag at all.
        assertNull(rod.m_41783_());
        rod.m_41751_(tag(0, true));
        assertEquals(Set.of("foo"), rod.m_41783_().m_128431_());
        // Writing 0 straight into the live tag skips m_41721_, yet the m_41777_ copy still drops
        // it and keeps foo.
        rod.m_41783_().m_128405_("Damage", 0);
        assertEquals(Set.of("foo"), rod.m_41777_().m_41783_().m_128431_());
        rod.m_41751_(tag(0, false));
        // A tag holding only Damage 0 ends up as no tag.
        assertNull(rod.m_41783_());
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("id", "bte_test:damage_rod");
        saved.m_128405_("Count", 1);
        saved.m_128365_("tag", tag(0, false));
        assertNull(ItemStack.m_41712_(saved).m_41783_());
    }

    @Test
    void damageableStacksKeepDamageAndNonzeroDamageStays() {
        ItemStack sword = new ItemStack(SWORD);
        sword.m_41721_(0);
        assertEquals(0, sword.m_41783_().m_128451_("Damage"));
        sword.m_41751_(tag(0, false));
        // The sword's copy keeps Damage 0 because SWORD has a max damage of 250.
        assertEquals(tag(0, false), sword.m_41777_().m_41783_());
        ItemStack rod = new ItemStack(ROD);
        rod.m_41721_(5);
        // A nonzero value stays on the rod even though the rod is undamageable.
        assertEquals(tag(5, false), rod.m_41783_());
    }

    @Test
    void appliedArtifactsBecomeUndamageableAndLoseAnyDamage() {
        ArtifactItem artifact = new ArtifactItem(new Item.Properties().m_41503_(64));
        assertTrue(UnbreakableArtifacts.isArtifact(artifact));
        assertFalse(UnbreakableArtifacts.isArtifact(SWORD));
        ItemStack stack = new ItemStack(artifact);
        // Before apply, the artifact records Damage 7 like any damageable item.
        stack.m_41721_(7);
        assertEquals(7, stack.m_41783_().m_128451_("Damage"));
        UnbreakableArtifacts.apply(artifact);
        assertFalse(artifact.isDamageable(stack));
        stack.m_41721_(9);
        // After apply, m_41721_(9) leaves the tag empty and the earlier 7 is gone too.
        assertTrue(stack.m_41783_().m_128456_());
        stack.m_41751_(tag(7, true));
        // Damage 7 arriving through a tag is dropped while foo is kept.
        assertEquals(Set.of("foo"), stack.m_41783_().m_128431_());
    }
}
