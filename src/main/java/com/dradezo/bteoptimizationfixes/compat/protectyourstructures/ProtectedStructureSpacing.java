/*
 * Decides whether a structure that is not listed as protected should be kept from generating
 * because its box would come within MARGIN blocks of a protected structure in nearby chunks.
 * Protected ids are read once from protectyourstructures.json into a volatile set, and each chunk
 * generator gets a lazily built state that holds the structure sets containing protected
 * structures. isBlocked drives the path protectedIds, then state, then collectNear per set, then
 * boxAt, simulate and generate for each candidate chunk. The server-start event clears both
 * caches, so the next check rereads the file and rebuilds the sets against the new registries.
 */
package com.dradezo.bteoptimizationfixes.compat.protectyourstructures;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Impide que estructuras no protegidas (segun protectyourstructures.json)
 * queden pegadas a una estructura protegida: simula las estructuras
 * protegidas de los chunks cercanos y compara sus cajas, ampliadas en
 * MARGIN bloques, con la caja de la estructura candidata.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ProtectedStructureSpacing {

    private static final Logger LOGGER = LogManager.getLogger("bte_optimization_fixes");

    /**
     * Each nearby protected box is inflated by this many blocks on every side before the overlap
     * test. For example, a protected box whose maxX is 100 reaches 108, so a candidate starting at
     * x=108 still overlaps.
     */
    public static final int MARGIN = 8;

    /**
     * Chunk radius of the search square around the origin. At origin chunk (0,0) the square runs
     * from -16 to 16 on both axes, which is 33 by 33 chunks.
     */
    private static final int SEARCH_CHUNKS = 16;

    /**
     * A null value means the file has not been read yet. It is volatile so the unlocked first read
     * in protectedIds() sees a fully built set.
     */
    private static volatile Set<ResourceLocation> protectedIds;

    /**
     * Weak keys let a discarded generator be collected along with its cached boxes. The map is
     * synchronized, but state() still locks it so that the get and put happen as one step.
     */
    private static final Map<ChunkGenerator, GeneratorState> STATES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ProtectedStructureSpacing() {}

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Both caches are reset together so that no GeneratorState keeps sets filtered by ids from
        // an earlier server.
        protectedIds = null;
        STATES.clear();
    }

    /**
     * Bundles everything structure generation needs. The same seed feeds placement checks, the
     * weighted draw and generation, so neighbour simulations use the same inputs as real
     * generation.
     */
    public record Context(RegistryAccess registryAccess, ChunkGenerator generator,
                          RandomState randomState, StructureTemplateManager templateManager,
                          LevelHeightAccessor heightAccessor, long seed) {}

    public record Pending(Structure structure, Context context) {}

    public static final ThreadLocal<Pending> TRY_GENERATE = new ThreadLocal<>();

    public static final ThreadLocal<Pending> LOCATE = new ThreadLocal<>();

    /**
     * Devuelve true si la caja de una estructura no protegida queda a menos de
     * MARGIN bloques de una estructura protegida de los chunks cercanos.
     */
    public static boolean isBlocked(Structure parent, ChunkPos origin, Supplier<BoundingBox> box, Context ctx) {
        // Any RuntimeException below is logged and turned into false, so a failing check lets the
        // structure generate rather than aborting the caller.
        try {
            Set<ResourceLocation> ids = protectedIds();
            if (ids.isEmpty()) {
                return false;
            }
            // The candidate's registry id decides whether it is exempt. A structure missing from
            // the registry yields null and is treated like a protected one.
            ResourceLocation parentId = ctx.registryAccess()
                    .m_175515_(Registry.f_235725_).m_7981_(parent);
            if (parentId == null || ids.contains(parentId)) {
                // Protegida (o desconocida): no intervenimos.
                return false;
            }
            GeneratorState state = state(ctx, ids);
            if (state.sets.isEmpty()) {
                return false;
            }
            // Boxes from every protected set are pooled, because a candidate is blocked by any
            // protected structure, whichever set it comes from.
            List<BoundingBox> near = new ArrayList<>();
            for (ProtectedSet set : state.sets) {
                set.collectNear(origin, ctx, near);
            }
            if (near.isEmpty()) {
                return false;
            }
            // The candidate's box is requested only after a nearby protected box has been found,
            // so its possibly costly computation is skipped in the common case.
            BoundingBox own = box.get();
            if (own == null) {
                // Sin caja calculable no podemos desempatar por separacion.
                return false;
            }
            // Bloquea siempre que este pegada a una protegida.
            for (BoundingBox b : near) {
                // A single overlap between an inflated protected box and the candidate box is
                // enough to block.
                if (b.m_191961_(MARGIN).m_71049_(own)) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            LOGGER.warn("[bteopt] Fallo al comprobar estructuras protegidas cerca de {}: {}",
                    origin, e.toString());
            return false;
        }
    }

    // ===== Caches por generador =================================================

    private static GeneratorState state(Context ctx, Set<ResourceLocation> ids) {
        // The lookup and the insert run under one lock so two threads cannot build separate states
        // for the same generator. A slow first build therefore stalls other threads until it
        // finishes.
        synchronized (STATES) {
            GeneratorState existing = STATES.get(ctx.generator());
            if (existing != null) {
                return existing;
            }
            GeneratorState fresh = new GeneratorState(ctx, ids);
            STATES.put(ctx.generator(), fresh);
            return fresh;
        }
    }

    /**
     * Holds only the structure sets of one generator that contain at least one protected
     * structure. The ids are captured at construction and stay in step with protectedIds because
     * both are cleared together.
     */
    private static final class GeneratorState {
        final List<ProtectedSet> sets = new ArrayList<>();

        GeneratorState(Context ctx, Set<ResourceLocation> ids) {
            Registry<Structure> structures = ctx.registryAccess().m_175515_(Registry.f_235725_);
            List<String> names = new ArrayList<>();
            ctx.generator().m_207969_().forEach(holder -> {
                StructureSet set = holder.m_203334_();
                // Solo interesan los sets que incluyen al menos una estructura protegida.
                Set<Structure> prot = new HashSet<>();
                for (StructureSet.StructureSelectionEntry e : set.f_210003_()) {
                    ResourceLocation id = structures.m_7981_(e.f_210026_().m_203334_());
                    // An entry counts only when its structure resolves to a registry id that
                    // appears in the protected list.
                    if (id != null && ids.contains(id)) {
                        prot.add(e.f_210026_().m_203334_());
                    }
                }
                if (prot.isEmpty()) {
                    return;
                }
                sets.add(new ProtectedSet(set, prot));
                // The set's registry key is logged for diagnostics, or "?" when the holder has no
                // key.
                names.add(holder.m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
            });
            LOGGER.info("[bteopt] Sets con estructuras protegidas en esta dimension: {} {}",
                    sets.size(), names);
        }
    }

    // ===== Un set con una o mas protegidas =====================================

    private static final class ProtectedSet {
        final StructureSet set;
        final Set<Structure> protectedStructures;
        /**
         * Keyed by packed chunk position. An empty Optional records that nothing protected
         * generates there, so negative results are not recomputed. A concurrent map is used
         * because generation threads share this cache.
         */
        final Map<Long, Optional<BoundingBox>> boxes = new ConcurrentHashMap<>();

        ProtectedSet(StructureSet set, Set<Structure> protectedStructures) {
            this.set = set;
            this.protectedStructures = protectedStructures;
        }

        // Anade a `out` las cajas de las estructuras protegidas que generarian en
        // los chunks a SEARCH_CHUNKS o menos de `origin`, sin contar el propio.
        void collectNear(ChunkPos origin, Context ctx, List<BoundingBox> out) {
            final int r = SEARCH_CHUNKS;
            // The bounds are inclusive, covering origin ± SEARCH_CHUNKS on each axis.
            final int x0 = origin.f_45578_ - r, x1 = origin.f_45578_ + r;
            final int z0 = origin.f_45579_ - r, z1 = origin.f_45579_ + r;

            // Random-spread placement allows one candidate chunk per spacing-sized region, so only
            // the regions overlapping the square are visited instead of every chunk in it.
            if (set.f_210004_() instanceof RandomSpreadStructurePlacement spread) {
                int spacing = spread.m_205003_();
                // floorDiv rounds negatives downward. With spacing 32 and x0=-16, x1=16, rx runs
                // from -1 to 0, so two regions per axis and four regions in total.
                int rx0 = Math.floorDiv(x0, spacing), rx1 = Math.floorDiv(x1, spacing);
                int rz0 = Math.floorDiv(z0, spacing), rz1 = Math.floorDiv(z1, spacing);
                for (int rx = rx0; rx <= rx1; rx++) {
                    for (int rz = rz0; rz <= rz1; rz++) {
                        ChunkPos cand = spread.m_227008_(
                                ctx.seed(), rx * spacing, rz * spacing);
                        // A region's candidate chunk can lie outside the search square even when
                        // the region overlaps it, so it is filtered again here.
                        if (cand.f_45578_ < x0 || cand.f_45578_ > x1 || cand.f_45579_ < z0 || cand.f_45579_ > z1) {
                            continue;
                        }
                        // The origin chunk is skipped because it is the chunk where the candidate
                        // itself is being placed.
                        if (cand.f_45578_ == origin.f_45578_ && cand.f_45579_ == origin.f_45579_) {
                            continue;
                        }
                        boxAt(cand, ctx).ifPresent(out::add);
                    }
                }
            } else {
                // Other placement types give no region shortcut, so every chunk in the square
                // (1089 at radius 16) is tested directly.
                for (int cx = x0; cx <= x1; cx++) {
                    for (int cz = z0; cz <= z1; cz++) {
                        if (cx == origin.f_45578_ && cz == origin.f_45579_) {
                            continue;
                        }
                        if (set.f_210004_().m_227054_(ctx.generator(), ctx.randomState(),
                                ctx.seed(), cx, cz)) {
                            boxAt(new ChunkPos(cx, cz), ctx).ifPresent(out::add);
                        }
                    }
                }
            }
        }

        Optional<BoundingBox> boxAt(ChunkPos cand, Context ctx) {
            long key = cand.m_45588_();
            Optional<BoundingBox> cached = boxes.get(key);
            if (cached != null) {
                return cached;
            }
            Optional<BoundingBox> result = Optional.empty();
            // The placement test is repeated here so boxAt also returns a correct result when it
            // is called outside collectNear's checks.
            if (set.f_210004_().m_227054_(ctx.generator(), ctx.randomState(),
                    ctx.seed(), cand.f_45578_, cand.f_45579_)) {
                StructureStart start = simulate(cand, ctx);
                if (start != null) {
                    result = Optional.of(start.m_73601_());
                }
            }
            // Negative results are cached as well, so a later origin that overlaps this search
            // square reuses them.
            boxes.put(key, result);
            return result;
        }

        /**
         * Replica la eleccion de estructura del set en el chunk vecino y
         * devuelve su start solo si la estructura elegida es protegida; si no
         * genera nada o gana una no protegida, devuelve null.
         */
        StructureStart simulate(ChunkPos cand, Context ctx) {
            List<StructureSet.StructureSelectionEntry> entries = set.f_210003_();
            if (entries.size() == 1) {
                return protectedStart(entries.get(0).f_210026_().m_203334_(), cand, ctx);
            }
            // Varias estructuras: replica el sorteo ponderado del set.
            List<StructureSet.StructureSelectionEntry> list = new ArrayList<>(entries);
            // The random source is reseeded from the world seed and chunk coordinates, so the draw
            // depends only on the chunk and not on earlier calls.
            WorldgenRandom worldgenRandom = new WorldgenRandom(new LegacyRandomSource(0L));
            worldgenRandom.m_190068_(ctx.seed(), cand.f_45578_, cand.f_45579_);
            int total = 0;
            for (StructureSet.StructureSelectionEntry e : list) {
                total += e.f_210027_();
            }
            while (!list.isEmpty()) {
                // Weighted pick: subtract weights until the remainder goes negative. With weights
                // 3 and 1 (total 4), picks 0 to 2 choose index 0 and pick 3 chooses index 1.
                int pick = worldgenRandom.m_188503_(total);
                int idx = 0;
                for (StructureSet.StructureSelectionEntry e : list) {
                    pick -= e.f_210027_();
                    if (pick < 0) {
                        break;
                    }
                    idx++;
                }
                StructureSet.StructureSelectionEntry entry = list.get(idx);
                StructureStart start = generate(entry.f_210026_().m_203334_(), cand, ctx);
                // The first entry that yields a valid start settles the chunk. If that entry is
                // not protected, the result is null even when a protected entry is still untried.
                if (start != null) {
                    // Solo cuenta si la elegida es protegida.
                    return protectedStructures.contains(entry.f_210026_().m_203334_()) ? start : null;
                }
                // An entry that produced nothing is removed and its weight subtracted, so the next
                // draw is taken over the remaining entries only.
                list.remove(idx);
                total -= entry.f_210027_();
            }
            return null;
        }

        // En un set de una sola estructura devuelve el start solo si es protegida.
        StructureStart protectedStart(Structure structure, ChunkPos cand, Context ctx) {
            return protectedStructures.contains(structure) ? generate(structure, cand, ctx) : null;
        }

        static StructureStart generate(Structure structure, ChunkPos cand, Context ctx) {
            try {
                StructureStart start = structure.m_226596_(
                        ctx.registryAccess(), ctx.generator(), ctx.generator().m_62218_(),
                        ctx.randomState(), ctx.templateManager(), ctx.seed(), cand, 0,
                        ctx.heightAccessor(), structure.m_226559_()::m_203333_);
                // Starts that fail the validity check are returned as null, so callers treat them
                // like no structure.
                return start.m_73603_() ? start : null;
            } catch (RuntimeException e) {
                LOGGER.warn("[bteopt] No se pudo calcular una estructura en {}: {}", cand, e.toString());
                return null;
            }
        }
    }

    // ===== Registro de protegidas ==============================================

    private static Set<ResourceLocation> protectedIds() {
        // Fast path without locking. The second check inside the lock stops two threads from both
        // reading the file.
        Set<ResourceLocation> ids = protectedIds;
        if (ids != null) {
            return ids;
        }
        synchronized (ProtectedStructureSpacing.class) {
            if (protectedIds != null) {
                return protectedIds;
            }
            Set<ResourceLocation> read = new HashSet<>();
            Path file = FMLPaths.CONFIGDIR.get().resolve("protectyourstructures.json");
            // A missing file leaves the set empty, and isBlocked then returns false for every
            // structure.
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("structures")) {
                        for (JsonElement e : json.getAsJsonArray("structures")) {
                            ResourceLocation rl = ResourceLocation.m_135820_(e.getAsString());
                            // Strings that parse to null are skipped. Any other failure, such as a
                            // non-string element, is caught below, which stops the read but keeps
                            // the ids added so far.
                            if (rl != null) {
                                read.add(rl);
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.warn("[bteopt] No se pudo leer {}: {}", file, e.toString());
                }
            }
            // The unmodifiable set is published through the volatile field only after it has been
            // filled.
            protectedIds = Collections.unmodifiableSet(read);
            LOGGER.info("[bteopt] Estructuras protegidas (sin otras estructuras pegadas): {}", read.size());
            return protectedIds;
        }
    }
}
