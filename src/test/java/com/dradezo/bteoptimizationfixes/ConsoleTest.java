/*
 * Runs typed command lines through the stub host's console and as players of different permission
 * levels, checking the result value and the feedback, including Brigadier's own messages for
 * unknown commands and out-of-range arguments.
 */
package com.dradezo.bteoptimizationfixes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import static org.junit.jupiter.api.Assertions.*;

/** S1: typed command lines at the console and from players. */
class ConsoleTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void genoptPrintsItsStatusLines() {
        Host.Result r = Host.console("bteopt genopt");
        assertEquals(1, r.value());
        // genopt with no argument prints seven status lines, each with the [bteopt-genopt] prefix,
        // the first giving the on/off state.
        assertEquals(7, r.texts().size(), r.texts().toString());
        assertTrue(r.texts().stream().allMatch(t -> t.startsWith("[bteopt-genopt] ")), r.texts().toString());
        assertTrue(r.texts().get(0).contains("Optimizaciones: activadas"), r.texts().get(0));
    }

    @Test
    void unknownCommandAndBadArgumentAreErrors() {
        Host.Result unknown = Host.console("bteopt nosuchthing");
        assertEquals(0, unknown.value());
        assertTrue(unknown.failed());
        assertEquals("Incorrect argument for command", unknown.texts().get(0));
        Host.Result none = Host.console("nosuchcommand");
        assertEquals("Unknown command", none.texts().get(0));
        // playbench takes an integer of at least 10, so 5 fails while parsing.
        Host.Result low = Host.console("bteopt playbench 5");
        assertEquals("Integer must not be less than 10, found 5", low.texts().get(0));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        // Below level 2 the bteopt command is hidden, so the reply is "Unknown command" rather
        // than a permission error.
        Host.Result refused = Host.run(Host.playerSource("Alex", 0), "bteopt genopt");
        assertEquals(0, refused.value());
        assertEquals("Unknown command", refused.texts().get(0));
        Host.Result op = Host.run(Host.playerSource("Steve", 2), "bteopt genopt");
        assertEquals(1, op.value());
        assertEquals(7, op.texts().size());
    }
}
