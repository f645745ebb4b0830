package fr.shoqapik.blockend.structures;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/** Stand-in for Block End StructureManager: builds the End realm (a cleared spawn area plus template components) through a task queue. */
public class StructureManager {
    private StructureManager() {
    }

    /**
     * Stand-in for Block End StructureManager$Structure: one realm build. place() queues the area clean-up and
     * each component's blocks on {@link #tasks}; the server drains that queue a few tasks per tick.
     */
    public static class Structure {
        /** Pending work, run in order by {@link #tick}. */
        public Queue<Runnable> tasks = new ArrayDeque<>();
        private final ServerLevel level;
        private final List<Component> components = new ArrayList<>();

        /** One template to place, centred on (x, z) with its base at y. */
        public record Component(ResourceLocation location, int x, int y, int z) {}

        public Structure(ServerLevel level) {
            this.level = level;
        }

        /** Adds a component that place() will put down. */
        public Structure addComponent(ResourceLocation location, int x, int y, int z) {
            components.add(new Component(location, x, y, z));
            return this;
        }

        /** Queues the spawn-area clean-up, then every component. */
        public void place() {
            cleanAreaBatched(level);
            for (Component c : components) {
                placeComponentBatched(level, c.location(), c.x(), c.y(), c.z());
            }
        }

        /** Host/test: runs the clean-up step alone. */
        public void cleanArea() {
            cleanAreaBatched(level);
        }

        /** Runs up to {@code max} queued tasks (tasks may queue more); returns how many ran. */
        public int tick(int max) {
            int ran = 0;
            Runnable task;
            while (ran < max && (task = tasks.poll()) != null) {
                task.run();
                ran++;
            }
            return ran;
        }

        /**
         * Clears every block that is not end stone in chunks -8..7 around the origin, from the bottom of the level
         * up to y 69, within 200 blocks of the origin; one task per chunk.
         */
        private void cleanAreaBatched(ServerLevel level) {
            int minY = level.m_141937_();
            for (int cx = -8; cx <= 7; cx++) {
                for (int cz = -8; cz <= 7; cz++) {
                    final int bx = cx << 4, bz = cz << 4;
                    tasks.add(() -> {
                        for (int y = minY; y < 70; y++) {
                            for (int x = bx; x < bx + 16; x++) {
                                for (int z = bz; z < bz + 16; z++) {
                                    if (x < -125 || x >= 125 || z < -125 || z >= 125 || Math.sqrt((double) x * x + (double) z * z) >= 200.0) continue;
                                    BlockPos pos = new BlockPos(x, y, z);
                                    if (!level.m_8055_(pos).m_60713_(Blocks.f_50259_) && !level.m_8055_(pos).m_60795_()) {
                                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 1);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Queues the non-air blocks of template {@code location} (template air leaves the terrain as it is),
         * centred on (x, z) with its base at y, in tasks of 400 blocks; returns the template size (zero when the
         * template is missing).
         */
        private Vec3i placeComponentBatched(ServerLevel level, ResourceLocation location, int x, int y, int z) {
            Optional<StructureTemplate> found = level.m_7654_().m_236738_().m_230407_(location);
            if (found.isEmpty()) return new Vec3i(0, 0, 0);
            StructureTemplate template = found.get();
            Vec3i size = template.m_163801_();
            BlockPos origin = new BlockPos(-size.m_123341_() / 2 + x, y, -size.m_123343_() / 2 + z);
            StructurePlaceSettings settings = new StructurePlaceSettings();
            List<StructureTemplate.StructureBlockInfo> blocks = readBlocks(template, settings, origin);
            for (int i = 0; i < blocks.size(); i += 400) {
                List<StructureTemplate.StructureBlockInfo> batch = blocks.subList(i, Math.min(i + 400, blocks.size()));
                tasks.add(() -> {
                    for (StructureTemplate.StructureBlockInfo info : batch) {
                        if (info.f_74676_.m_60795_()) continue;
                        level.m_7731_(StructureTemplate.m_74563_(settings, info.f_74675_).m_121955_(origin), info.f_74676_, 2);
                    }
                });
            }
            return size;
        }

        private static List<StructureTemplate.StructureBlockInfo> readBlocks(StructureTemplate template,
                StructurePlaceSettings settings, BlockPos origin) {
            try {
                java.lang.reflect.Field f = StructureTemplate.class.getDeclaredField("f_74482_");
                f.setAccessible(true);
                @SuppressWarnings("unchecked")
                List<StructureTemplate.Palette> palettes = (List<StructureTemplate.Palette>) f.get(template);
                return palettes.isEmpty() ? List.of() : settings.m_74387_(palettes, origin).m_74652_();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
