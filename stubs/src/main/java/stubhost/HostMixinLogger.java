package stubhost;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Mixin's logger on the host: forwards to log4j (whose configuration decides what shows). */
public class HostMixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    public HostMixinLogger(String name) {
        super(name);
        logger = LogManager.getLogger(name);
    }

    @Override
    public String getType() { return "log4j (stubhost)"; }

    /**
     * Unlike log4j's own catching(level, t), this logs the plain "Catching" message without the
     * CATCHING marker.
     */
    @Override
    public void catching(Level level, Throwable t) { logger.log(map(level), "Catching", t); }

    @Override
    public void log(Level level, String message, Object... params) { logger.log(map(level), message, params); }

    @Override
    public void log(Level level, String message, Throwable t) { logger.log(map(level), message, t); }

    @Override
    public <T extends Throwable> T throwing(T t) {
        logger.throwing(t);
        return t;
    }

    private static org.apache.logging.log4j.Level map(Level level) {
        return switch (level) {
            case FATAL -> org.apache.logging.log4j.Level.FATAL;
            case ERROR -> org.apache.logging.log4j.Level.ERROR;
            case WARN -> org.apache.logging.log4j.Level.WARN;
            case INFO -> org.apache.logging.log4j.Level.INFO;
            case DEBUG -> org.apache.logging.log4j.Level.DEBUG;
            default -> org.apache.logging.log4j.Level.TRACE;
        };
    }
}
