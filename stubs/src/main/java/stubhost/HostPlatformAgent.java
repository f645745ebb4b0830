package stubhost;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

import java.util.Collection;
import java.util.List;

/** Platform agent of the host's Mixin service: names the side (CLIENT, or system property stubhost.side). */
public class HostPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    @Override
    public String getSideName() { return System.getProperty("stubhost.side", "CLIENT"); }

    @Override
    public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
}
