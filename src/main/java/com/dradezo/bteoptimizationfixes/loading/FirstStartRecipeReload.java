package com.dradezo.bteoptimizationfixes.loading;

import com.dradezo.bteoptimizationfixes.BTEOptimizationFixes;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tras el primer arranque de un mundo (una sola vez por mundo), recarga los datapacks para
 * que se apliquen las recetas de KubeJS, sin que el jugador tenga que hacerlo a mano.
 *
 * <p><b>Conservación de plantillas de estructura:</b> antes de la recarga se copia el caché de
 * {@code StructureTemplateManager} (solo si es el único campo de tipo mapa no estático de la
 * clase, verificado por reflexión) y al terminar se vuelven a poner las entradas que falten.</p>
 *
 * <p>El estado "hecho" se guarda en un {@link SavedData} del mundo: tras una recarga correcta
 * no se repite.</p>
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FirstStartRecipeReload {
    private static final String DATA_NAME = "bte_optimization_fixes_first_start";

    private FirstStartRecipeReload() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // A fresh instance starts with recipesReloaded false, so a new world always reloads once.
        FirstStartData data = server.m_129783_().m_8895_()
                .m_164861_(FirstStartData::load, FirstStartData::new, DATA_NAME);
        if (data.recipesReloaded) {
            return;
        }

        BTEOptimizationFixes.LOGGER.info("[{}] Primer arranque del mundo: recargando datapacks para aplicar las recetas de KubeJS...", "bte_optimization_fixes");
        WorldLoadingStatus.set(WorldLoadingStatus.Phase.RELOADING_RECIPES);
        long start = System.currentTimeMillis();

        // The snapshot is taken before the reload starts. If the cache cannot be located,
        // templates and saved are null and nothing is restored.
        Map<Object, Object> templates = templateCache(server.m_236738_());
        Map<Object, Object> saved = templates == null ? null : new HashMap<>(templates);

        // The reload finishes asynchronously. The callback runs on success and on failure, so
        // templates are restored either way.
        server.m_129861_(server.m_129891_().m_10523_()).whenComplete((result, error) -> {
            if (saved != null && !saved.isEmpty()) {
                // putIfAbsent keeps anything the reload put back and only re-adds entries it
                // dropped. The logged count is the snapshot size, not the number re-added.
                saved.forEach(templates::putIfAbsent);
                BTEOptimizationFixes.LOGGER.info("[{}] Conservadas {} plantillas de estructura tras la recarga", "bte_optimization_fixes", saved.size());
            }
            // On failure the flag stays false, so the reload is tried again on the next server
            // start.
            if (error != null) {
                BTEOptimizationFixes.LOGGER.error("[{}] Fallo la recarga de datapacks del primer arranque; se reintentara la proxima vez", "bte_optimization_fixes", error);
            } else {
                data.recipesReloaded = true;
                data.m_77762_();
                BTEOptimizationFixes.LOGGER.info("[{}] Datapacks recargados en {} ms", "bte_optimization_fixes", System.currentTimeMillis() - start);
            }
            // Moves to FINISHING on both outcomes so the status never stays at RELOADING_RECIPES.
            WorldLoadingStatus.set(WorldLoadingStatus.Phase.FINISHING);
        });
    }

    /**
     * Devuelve el mapa interno de plantillas de estructura para poder restaurarlo tras la
     * recarga, o {@code null} si no se puede localizar con seguridad.
     */
    @SuppressWarnings("unchecked")
    private static Map<Object, Object> templateCache(StructureTemplateManager manager) {
        try {
            Field found = null;
            // Only fields declared in this class are checked. Exactly one non-static Map field is
            // required; zero or several give null.
            for (Field f : StructureTemplateManager.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                    if (found != null) {
                        return null; // más de un mapa: no podemos saber cuál es el caché
                    }
                    found = f;
                }
            }
            if (found == null) {
                return null;
            }
            found.setAccessible(true);
            return (Map<Object, Object>) found.get(manager);
        } catch (Throwable t) {
            BTEOptimizationFixes.LOGGER.warn("[{}] No se pudo acceder a la cache de plantillas de estructura", "bte_optimization_fixes", t);
            return null;
        }
    }

    private static final class FirstStartData extends SavedData {
        private static final String KEY = "RecipesReloaded";
        private boolean recipesReloaded;

        private static FirstStartData load(CompoundTag tag) {
            FirstStartData data = new FirstStartData();
            data.recipesReloaded = tag.m_128471_(KEY);
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_(KEY, this.recipesReloaded);
            return tag;
        }
    }
}
