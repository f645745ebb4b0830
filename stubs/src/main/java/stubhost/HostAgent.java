package stubhost;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Java agent of the stand-in host: boots the real Mixin library on the {@link HostMixinService}, adds the mod's
 * mixin config, moves the environment to its DEFAULT phase and then hands every class the JVM loads (except JDK,
 * library and host classes) through Mixin's transformer, as the launcher would.
 */
public final class HostAgent {
    public static final String CONFIG = "bte_optimization_fixes.mixins.json";

    private static final String[] EXCLUDED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/apache/", "it/unimi/", "org/junit/", "org/opentest4j/",
            "org/apiguardian/", "org/slf4j/", "net/kyori/", "org/jetbrains/", "org/intellij/", "javax/annotation/",
            "stubhost/", "org/codehaus/", "org/eclipse/"};

    /** Errors thrown by Mixin while transforming a class: "class: error". */
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean started;

    private HostAgent() {}

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new Transformer());
        started = true;
    }

    /** True when the agent ran (the JVM was started with -javaagent). */
    public static boolean isActive() { return started; }

    /** Errors Mixin raised while transforming classes, in order. */
    public static List<String> errors() { synchronized (ERRORS) { return List.copyOf(ERRORS); } }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            m.setAccessible(true);
            m.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move the Mixin environment to " + phase, e);
        }
    }

    static boolean excluded(String internalName) {
        for (String prefix : EXCLUDED) if (internalName.startsWith(prefix)) return true;
        return false;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                                byte[] bytes) {
            if (loader == null || className == null || redefined != null || excluded(className)) return null;
            IMixinTransformer transformer = HostMixinService.transformer();
            if (transformer == null) return null;
            String name = className.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                ERRORS.add(name + ": " + describe(t));
                org.apache.logging.log4j.LogManager.getLogger("stubhost").error("Mixin failed on {}", name, t);
                return null;
            }
        }
    }

    private static String describe(Throwable t) {
        StringBuilder sb = new StringBuilder(t.toString());
        for (Throwable c = t.getCause(); c != null && c != c.getCause(); c = c.getCause()) sb.append(" <- ").append(c);
        return sb.toString();
    }
}
