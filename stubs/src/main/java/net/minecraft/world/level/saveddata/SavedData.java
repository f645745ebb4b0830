package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for Minecraft 1.19.2 SavedData: per-world data saved under data/&lt;name&gt;.dat, with a dirty flag. */
public abstract class SavedData {
    private boolean dirty;

    /** save: writes this data into the tag and returns it */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty() */
    public void m_77762_() { setDirty(true); }

    public void setDirty(boolean value) { dirty = value; }

    public boolean isDirty() { return dirty; }

    /** save(file): writes {data: save(..)} gzip NBT to the file and clears the dirty flag. */
    public void save(Path file) {
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.m_128947_(root, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        setDirty(false);
    }
}
