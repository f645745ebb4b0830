package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 43 RegisterKeyMappingsEvent (mod bus, client): mods add their key bindings to the options. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered;

    /** @param registered the options' key binding list the registrations go to */
    public RegisterKeyMappingsEvent(List<KeyMapping> registered) {
        this.registered = registered;
    }

    public RegisterKeyMappingsEvent() {
        this(new ArrayList<>());
    }

    public void register(KeyMapping key) { registered.add(key); }

    /** The key bindings registered so far. */
    public List<KeyMapping> getRegistered() { return registered; }
}
