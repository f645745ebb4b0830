package com.oitsjustjose.vtweaks.client;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for VTweaks ClientProxy: spawns the coloured "challenger" particles on the client. */
public class ClientProxy {
    /** One spawned particle: colour and position. */
    public record Particle(float r, float g, float b, double x, double y, double z) {}

    private final List<Particle> particles = new ArrayList<>();

    public ClientProxy() {
    }

    /** Spawns one coloured particle at the position. */
    public void addParticle(float r, float g, float b, double x, double y, double z) {
        particles.add(new Particle(r, g, b, x, y, z));
    }

    /** Particles spawned so far. */
    public List<Particle> particles() { return particles; }
}
