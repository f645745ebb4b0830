package com.dradezo.bteoptimizationfixes.compat.salmons;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;

/**
 * Bytecode patches that keep Salmon's Genesis client code from running on a dedicated server.
 *
 * On a dedicated server the {@code ClientEvents} instance is no longer registered on the Forge
 * event bus, discarded casts of {@code PROXY} to {@code ClientEvents} and primitive static writes
 * to {@code ClientEvents} are removed, and {@code ClientEvents} itself is reduced to its
 * constructor, static initializer and {@code entityAttributeEvent}. Everything is gated on
 * {@code FMLEnvironment.dist} at patch time, so other environments leave the classes untouched.
 */
public final class SalmonsServerSafety {

    private SalmonsServerSafety() {
    }

    private static final org.apache.logging.log4j.Logger LOGGER =
            org.apache.logging.log4j.LogManager.getLogger("bte_optimization_fixes");

    private static final String CLIENT_EVENTS =
            "com/mod/salmonsgenesisreincarnation/server/events/ClientEvents";

    /**
     * Methods of {@code ClientEvents} kept on a dedicated server; every other method is removed.
     */
    private static final java.util.Set<String> KEEP_METHODS =
            java.util.Set.of("<init>", "<clinit>", "entityAttributeEvent");

    /**
     * Read at patch time, so each patch below returns before touching its node unless the dist is
     * DEDICATED_SERVER.
     */
    private static boolean dedicatedServer() {
        return net.minecraftforge.fml.loading.FMLEnvironment.dist
                == net.minecraftforge.api.distmarker.Dist.DEDICATED_SERVER;
    }

    // ---- instruction navigation helpers ------------------------------------------------

    private static org.objectweb.asm.tree.AbstractInsnNode prevReal(org.objectweb.asm.tree.AbstractInsnNode insn) {
        var p = insn.getPrevious();
        // The matchers compare neighbouring instructions, so nodes with a negative opcode between
        // them must not break a pattern; null is returned at either end of the list.
        while (p != null && p.getOpcode() < 0) {
            p = p.getPrevious(); // skip labels, frames, line numbers
        }
        return p;
    }

    private static org.objectweb.asm.tree.AbstractInsnNode nextReal(org.objectweb.asm.tree.AbstractInsnNode insn) {
        var n = insn.getNext();
        while (n != null && n.getOpcode() < 0) {
            n = n.getNext();
        }
        return n;
    }

    /**
     * Removes the {@code EVENT_BUS.register(new ClientEvents())} sequence from every
     * constructor of the main mod class.
     */
    public static void patchMainClass(ClassNode node) {
        if (!dedicatedServer()) {
            return;
        }
        int removed = 0;
        for (org.objectweb.asm.tree.MethodNode m : node.methods) {
            if (!m.name.equals("<init>")) {
                continue;
            }
            for (var insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                if (insn.getOpcode() == Opcodes.NEW
                        && CLIENT_EVENTS.equals(((org.objectweb.asm.tree.TypeInsnNode) insn).desc)) {
                    // Expected shape: GETSTATIC EVENT_BUS; NEW ClientEvents; DUP; INVOKESPECIAL
                    // <init>; register call. The constructor must follow DUP directly, so only a
                    // no-argument construction matches.
                    var bus = prevReal(insn);
                    var dup = nextReal(insn);
                    var ctor = dup == null ? null : nextReal(dup);
                    var register = ctor == null ? null : nextReal(ctor);

                    boolean ok = bus instanceof org.objectweb.asm.tree.FieldInsnNode f
                            && f.getOpcode() == Opcodes.GETSTATIC && f.name.equals("EVENT_BUS")
                            && dup != null && dup.getOpcode() == Opcodes.DUP
                            && ctor instanceof org.objectweb.asm.tree.MethodInsnNode c
                            && c.owner.equals(CLIENT_EVENTS) && c.name.equals("<init>")
                            && register instanceof org.objectweb.asm.tree.MethodInsnNode r
                            && r.name.equals("register");
                    // A mismatch ends the whole patch with no info log, but removals already made
                    // in earlier matches stay.
                    if (!ok) {
                        LOGGER.warn("[bte_optimization_fixes] Salmon's Genesis: el constructor no es el esperado, no se toca");
                        return;
                    }
                    // Taken before removal so the scan resumes from a node still in the list.
                    var after = register.getNext();
                    // Dropping all five keeps the stack balanced only while the register call
                    // leaves nothing on it.
                    for (var n : new org.objectweb.asm.tree.AbstractInsnNode[]{bus, insn, dup, ctor, register}) {
                        m.instructions.remove(n);
                    }
                    removed++;
                    // A null successor falls back to the last node, whose getNext() is null, which
                    // ends the loop.
                    insn = after == null ? m.instructions.getLast() : after;
                }
            }
        }
        LOGGER.info("[bte_optimization_fixes] Salmon's Genesis: servidor dedicado, ClientEvents no se registra en el bus de Forge ({} llamada/s quitada/s)",
                removed);
    }

    /**
     * Removes {@code (ClientEvents) PROXY} casts whose result is discarded and replaces
     * primitive static writes to {@code ClientEvents} with a pop of the written value.
     */
    public static void patchProxyCasts(ClassNode node) {
        if (!dedicatedServer()) {
            return;
        }
        int casts = 0, writes = 0;
        for (org.objectweb.asm.tree.MethodNode m : node.methods) {
            // Changes are collected and applied after the walk, so the list is never edited under
            // the running iterator.
            var drop = new java.util.ArrayList<org.objectweb.asm.tree.AbstractInsnNode>();
            var toPop = new java.util.ArrayList<org.objectweb.asm.tree.AbstractInsnNode>();
            for (var insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                if (insn.getOpcode() == Opcodes.CHECKCAST
                        && CLIENT_EVENTS.equals(((org.objectweb.asm.tree.TypeInsnNode) insn).desc)) {
                    var prev = prevReal(insn);
                    var next = nextReal(insn);
                    // Only the full GETSTATIC PROXY; CHECKCAST; POP triple is dropped. A cast
                    // whose result is used stays, because its consumer still needs the value.
                    if (prev instanceof org.objectweb.asm.tree.FieldInsnNode f
                            && f.getOpcode() == Opcodes.GETSTATIC && f.name.equals("PROXY")
                            && next != null && next.getOpcode() == Opcodes.POP) {
                        // GETSTATIC PROXY; CHECKCAST ClientEvents; POP -- the cast result is unused
                        drop.add(prev);
                        drop.add(insn);
                        drop.add(next);
                        casts++;
                    }
                } else if (insn instanceof org.objectweb.asm.tree.FieldInsnNode f
                        && f.getOpcode() == Opcodes.PUTSTATIC && f.owner.equals(CLIENT_EVENTS)
                        && (f.desc.equals("I") || f.desc.equals("F") || f.desc.equals("Z"))) {
                    // The single-slot value stays on the stack and is popped instead of stored.
                    toPop.add(insn);
                    writes++;
                }
            }
            drop.forEach(m.instructions::remove);
            for (var insn : toPop) {
                // POP consumes the same single slot as the PUTSTATIC of an I, F or Z field, so
                // stack heights stay the same. J and D take two slots and are not matched.
                m.instructions.set(insn, new org.objectweb.asm.tree.InsnNode(Opcodes.POP));
            }
        }
        LOGGER.info("[bte_optimization_fixes] Salmon's Genesis: servidor dedicado, {}: {} cast(s) a ClientEvents y {} escritura(s) quitadas",
                node.name, casts, writes);
    }

    /**
     * Reduces {@code ClientEvents} to the methods in {@link #KEEP_METHODS}, drops its fields
     * of client-only types and removes the statements of its static initializer that access
     * client fields.
     */
    public static void patchClientEvents(ClassNode node) {
        if (!dedicatedServer()) {
            return;
        }
        // Counted before removal for the "before -> after" log.
        int before = node.methods.size();
        // Matches by name only, so every constructor and any overload named entityAttributeEvent
        // survive.
        node.methods.removeIf(method -> !KEEP_METHODS.contains(method.name));
        // Fields whose types are client-only classes.
        node.fields.removeIf(field -> field.desc.startsWith("Lnet/minecraft/client/")
                || field.desc.startsWith("Lcom/mojang/blaze3d/"));
        // Remove each statement of <clinit> that has a field instruction touching client classes:
        // the instructions from where the stack was last empty before it to where it is empty
        // again, so the value producer (e.g. Minecraft.getInstance()) goes with the write.
        for (org.objectweb.asm.tree.MethodNode m : node.methods) {
            // Only <clinit> is scanned; the kept constructors and entityAttributeEvent keep their
            // instructions.
            if (!m.name.equals("<clinit>")) {
                continue;
            }
            org.objectweb.asm.tree.analysis.Frame<?>[] frames;
            try {
                frames = new org.objectweb.asm.tree.analysis.Analyzer<>(
                        new org.objectweb.asm.tree.analysis.BasicInterpreter()).analyze(node.name, m);
            } catch (org.objectweb.asm.tree.analysis.AnalyzerException e) {
                throw new IllegalStateException(e);
            }
            var drop = new java.util.LinkedHashSet<org.objectweb.asm.tree.AbstractInsnNode>();
            for (int i = 0; i < m.instructions.size(); i++) {
                if (m.instructions.get(i) instanceof org.objectweb.asm.tree.FieldInsnNode f
                        && (f.desc.startsWith("Lnet/minecraft/client/")
                        || f.owner.startsWith("net/minecraft/client/"))) {
                    int from = i, to = i + 1;
                    while (from > 0 && frames[from] != null && frames[from].getStackSize() > 0) {
                        from--;
                    }
                    while (to < frames.length && frames[to] != null && frames[to].getStackSize() > 0) {
                        to++;
                    }
                    for (int k = from; k < to; k++) {
                        // Labels, frames and line numbers stay, as jump and debug targets.
                        if (m.instructions.get(k).getOpcode() >= 0) {
                            drop.add(m.instructions.get(k));
                        }
                    }
                }
            }
            drop.forEach(m.instructions::remove);
        }
        LOGGER.info("[bte_optimization_fixes] Salmon's Genesis: servidor dedicado, ClientEvents reducida a los atributos de entidades ({} -> {} m\u00e9todos)",
                before, node.methods.size());
    }
}
