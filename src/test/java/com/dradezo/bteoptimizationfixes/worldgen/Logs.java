/*
 * Collects the formatted text of every event the mod's log4j logger receives while a given
 * Runnable runs, so tests can search the lines.
 */
package com.dradezo.bteoptimizationfixes.worldgen;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The mod logger's messages written while some work runs. */
final class Logs {
    static List<String> during(Runnable work) {
        // A copy-on-write list lets events appended from any logging thread sit beside the test's
        // later reads.
        List<String> lines = new CopyOnWriteArrayList<>();
        AbstractAppender appender = new AbstractAppender("T5", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent e) { lines.add(e.getMessage().getFormattedMessage()); }
        };
        appender.start();
        // The cast gives access to addAppender, which is declared on the log4j core Logger.
        Logger logger = (Logger) BTEOptimizationFixes.LOGGER;
        logger.addAppender(appender);
        try {
            work.run();
        } finally {
            // The appender is removed even if work throws, so later tests do not collect lines.
            logger.removeAppender(appender);
        }
        return lines;
    }
}
