/*
 * Checks that Forgotten Tome's damageGroup is a CombatTimeMap and that a player absent from it
 * reads Long.MIN_VALUE / 4, so isInCombat stays false for them. After markDamaged at 1000 the
 * player counts as in combat at 1100 but no longer at 1200. isInCombat is called before the
 * instance check, so the lookup of an absent player is exercised first.
 */
package com.dradezo.bteoptimizationfixes.compat;

import com.binaris.forgotten_tome_menu.ForgottenTomeMod;
import com.dradezo.bteoptimizationfixes.compat.forgottentome.CombatTimeMap;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** G7: Forgotten Tome's damageGroup becomes a CombatTimeMap at class init; a player never hit reads the far past. */
class ForgottenTomeTest {
    @Test
    void combatMapIsReplacedAndMissingPlayersAreOutOfCombat() {
        // Started inside the test because the class has no @BeforeAll.
        Host.start();
        UUID hit = UUID.randomUUID(), never = UUID.randomUUID();
        assertFalse(ForgottenTomeMod.isInCombat(never, 1000L));
        assertInstanceOf(CombatTimeMap.class, ForgottenTomeMod.damageGroup);
        assertEquals(Long.MIN_VALUE / 4, ForgottenTomeMod.damageGroup.get(never));
        ForgottenTomeMod.markDamaged(hit, 1000L);
        assertTrue(ForgottenTomeMod.isInCombat(hit, 1100L));
        assertFalse(ForgottenTomeMod.isInCombat(hit, 1200L));
    }
}
