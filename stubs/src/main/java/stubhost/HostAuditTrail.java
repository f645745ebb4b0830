package stubhost;

import org.spongepowered.asm.service.IMixinAuditTrail;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Mixin's audit trail on the host: records which mixin Mixin applied to which target class. */
public final class HostAuditTrail implements IMixinAuditTrail {
    static final HostAuditTrail INSTANCE = new HostAuditTrail();

    private final Map<String, Set<String>> applied = new LinkedHashMap<>();

    private HostAuditTrail() {}

    @Override
    public synchronized void onApply(String className, String mixinName) {
        applied.computeIfAbsent(className.replace('/', '.'), k -> new LinkedHashSet<>()).add(mixinName);
    }

    @Override
    public void onPostProcess(String className) {
    }

    @Override
    public void onGenerate(String className, String generatorName) {
    }

    /** The mixins applied to a class (Mixin's names, "config:mixin"), empty if none or not loaded. */
    public static synchronized Set<String> appliedTo(String className) {
        return Set.copyOf(INSTANCE.applied.getOrDefault(className, Set.of()));
    }
}
