package stubhost;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Checks of the start, for tests: every mixin of the config applied to its targets, every subscriber on its bus. */
public final class HostChecks {
    /** One mixin of the config with the target classes its @Mixin names. */
    public record MixinEntry(String name, String className, List<String> targets) {}

    private HostChecks() {}

    /** The mixins of the config that apply on this side ("mixins" plus "client" on the client, "server" on a dedicated server). */
    public static List<MixinEntry> mixins() {
        JsonObject config;
        try (InputStream in = resource(HostAgent.CONFIG)) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String pkg = config.get("package").getAsString();
        List<String> names = new ArrayList<>();
        addAll(names, config.getAsJsonArray("mixins"));
        addAll(names, config.getAsJsonArray(FMLEnvironment.dist == Dist.CLIENT ? "client" : "server"));
        List<MixinEntry> out = new ArrayList<>();
        for (String name : names) {
            String className = pkg + "." + name;
            out.add(new MixinEntry(name, className, targets(className)));
        }
        return out;
    }

    private static void addAll(List<String> names, JsonArray array) {
        if (array != null) for (JsonElement e : array) names.add(e.getAsString());
    }

    /** The target class names of a mixin, read from its @Mixin (value and targets) with ASM. */
    public static List<String> targets(String mixinClass) {
        ClassNode node = new ClassNode();
        try (InputStream in = resource(mixinClass.replace('.', '/') + ".class")) {
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String desc = "Lorg/spongepowered/asm/mixin/Mixin;";
        List<AnnotationNode> all = new ArrayList<>();
        if (node.invisibleAnnotations != null) all.addAll(node.invisibleAnnotations);
        if (node.visibleAnnotations != null) all.addAll(node.visibleAnnotations);
        Set<String> out = new LinkedHashSet<>();
        for (AnnotationNode a : all) {
            if (!a.desc.equals(desc)) continue;
            if (ModScanner.value(a, "value") instanceof List<?> types) {
                for (Object t : types) out.add(((Type) t).getClassName());
            }
            if (ModScanner.value(a, "targets") instanceof List<?> names) {
                for (Object t : names) out.add(((String) t).replace('/', '.'));
            }
        }
        if (out.isEmpty()) throw new IllegalStateException("No @Mixin targets in " + mixinClass);
        return List.copyOf(out);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = HostChecks.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException("Not on the class path: " + name);
        return in;
    }

    /**
     * Loads every target of every mixin of this side and returns the problems: a target that cannot be loaded,
     * a mixin Mixin did not apply to a target, and every error Mixin raised while transforming. Empty = all applied.
     */
    public static List<String> mixinProblems() {
        List<String> problems = new ArrayList<>();
        if (!HostAgent.isActive()) problems.add("The Mixin agent is not active (no -javaagent)");
        List<MixinEntry> entries = mixins();
        for (MixinEntry m : entries) {
            for (String target : m.targets()) {
                try {
                    Class.forName(target, false, HostChecks.class.getClassLoader());
                } catch (Throwable t) {
                    problems.add(m.name() + ": target " + target + " cannot be loaded: " + t);
                }
            }
        }
        List<String> errors = HostAgent.errors();
        for (MixinEntry m : entries) {
            for (String target : m.targets()) {
                String prefix = HostAgent.CONFIG + ":" + m.name();
                boolean applied = HostAuditTrail.appliedTo(target).stream()
                        .anyMatch(s -> s.equals(prefix) || s.startsWith(prefix + " "));
                boolean failed = errors.stream().anyMatch(e -> e.startsWith(target + ": "));
                if (!applied || failed) {
                    problems.add(m.name() + ": not applied to " + target + (failed ? " (transform error)" : ""));
                }
            }
        }
        for (String e : errors) problems.add("Mixin error: " + e);
        return problems;
    }

    /** Problems of the subscriber registration: a class of this side missing from its bus, or registered on the wrong side. */
    public static List<String> subscriberProblems() {
        List<String> problems = new ArrayList<>();
        List<Host.Subscriber> subs = Host.subscribers();
        if (subs.isEmpty()) problems.add("No @Mod.EventBusSubscriber class found");
        for (Host.Subscriber s : subs) {
            boolean shouldRegister = s.sides().contains(FMLEnvironment.dist);
            HostEventBus bus = (HostEventBus) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? Host.MOD_BUS : MinecraftForge.EVENT_BUS);
            HostEventBus other = (HostEventBus) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? MinecraftForge.EVENT_BUS : Host.MOD_BUS);
            Class<?> cls;
            try {
                cls = Class.forName(s.className(), false, HostChecks.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                problems.add(s.className() + ": cannot be loaded");
                continue;
            }
            if (shouldRegister != s.registered() || shouldRegister != bus.isRegistered(cls)) {
                problems.add(s.className() + ": " + (shouldRegister ? "not registered on " : "registered on ") + bus.name());
            }
            if (other.isRegistered(cls)) problems.add(s.className() + ": also registered on " + other.name());
        }
        return problems;
    }
}
