package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for Minecraft 1.19.2 DimensionDataStorage: a dimension's SavedData by name, read from and saved to
 * &lt;dataFolder&gt;/&lt;name&gt;.dat (gzip NBT {data: ...}); with a null folder it is kept in memory only.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) { this.dataFolder = dataFolder; }

    /** computeIfAbsent(load, create, name): the cached data, else the one read from its file, else a new one (cached). */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        Path file = file(name);
        if (file != null && Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                data = load.apply(NbtIo.m_128939_(in).m_128469_("data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (data == null) data = create.get();
        cache.put(name, data);
        return data;
    }

    /** save: writes every dirty data to its file (nothing without a folder). */
    public synchronized void save() {
        if (dataFolder == null) return;
        cache.forEach((name, data) -> {
            if (data.isDirty()) data.save(file(name));
        });
    }

    /** The file a data of this name is kept in, or null without a folder. */
    public Path file(String name) { return dataFolder == null ? null : dataFolder.resolve(name + ".dat"); }
}
