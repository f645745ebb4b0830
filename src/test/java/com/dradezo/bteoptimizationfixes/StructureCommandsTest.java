/*
 * Tests upgradestructures on a temp folder and nbtstats on structure reads, both with a minimal
 * structure NBT built in code. The converter must turn an older DataVersion into 3120, copy files
 * already at 3120 byte for byte, skip non-.nbt files and count unreadable ones as failed. nbtstats
 * counts reads by kind, current, converted with DFU or taken from ModernFix's cache, and writes
 * one CSV row per read.
 */
package com.dradezo.bteoptimizationfixes;

import com.mojang.datafixers.DataFixer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import org.embeddedt.modernfix.structure.CachingStructureManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubhost.Host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** C1 upgradestructures, C6 nbtstats. */
class StructureCommandsTest {
    @BeforeAll
    static void start() {
        Host.start();
    }

    /**
     * Builds a 1x1x1 structure holding one stone block and writes it with NbtIo; dataVersion 0
     * leaves out the DataVersion tag, and the extra "junk" int shows whether a file came out
     * without being rebuilt through StructureTemplate.
     */
    static byte[] structure(int dataVersion) throws IOException {
        CompoundTag t = new CompoundTag(), stone = new CompoundTag(), block = new CompoundTag();
        if (dataVersion > 0) t.m_128405_("DataVersion", dataVersion);
        ListTag size = new ListTag(), pos = new ListTag(), palette = new ListTag(), blocks = new ListTag();
        for (int i = 0; i < 3; i++) {
            size.add(new IntTag(1));
            pos.add(new IntTag(0));
        }
        stone.m_128359_("Name", "minecraft:stone");
        palette.add(stone);
        block.m_128365_("pos", pos);
        block.m_128405_("state", 0);
        blocks.add(block);
        t.m_128365_("size", size);
        t.m_128365_("palette", palette);
        t.m_128365_("blocks", blocks);
        t.m_128405_("junk", 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NbtIo.m_128947_(t, out);
        return out.toByteArray();
    }

    /**
     * Paths are quoted so each is parsed as one string argument even when it holds spaces or
     * separators.
     */
    static Host.Result upgrade(Path in, Path out) {
        return Host.console("bteopt upgradestructures \"" + in + "\" \"" + out + "\"");
    }

    @Test
    void upgradeConvertsOldCopiesCurrentAndSkipsOtherFiles() throws IOException {
        // Both folders sit under a new temp folder created in the working directory.
        Path dir = Files.createTempDirectory(Path.of(""), "up"), in = dir.resolve("in"), out = dir.resolve("out");
        Files.createDirectories(in.resolve("sub"));
        Files.write(in.resolve("a.nbt"), structure(1343));
        // 3120 is the version the converter leaves alone, so b.NBT must come out byte-identical;
        // its uppercase extension still counts, giving 2 files found.
        byte[] current = structure(3120);
        Files.write(in.resolve("sub/b.NBT"), current);
        Files.writeString(in.resolve("c.txt"), "x");
        Host.Result r = upgrade(in, out);
        assertEquals(1, r.value());
        assertEquals(List.of("[bteopt] Encontrados 2 ficheros .nbt. Convirtiendo...",
                "[bteopt] Listo. Convertidas: 1 | Ya actuales (copiadas tal cual): 1 | Fallidas: 0 | Salida: "
                        + out.toAbsolutePath()), r.texts());
        // a.nbt, written at 1343, comes out at 3120 with "junk" still present and the palette
        // unchanged.
        CompoundTag a;
        try (InputStream s = Files.newInputStream(out.resolve("a.nbt"))) {
            a = NbtIo.m_128939_(s);
        }
        assertEquals(3120, a.m_128451_("DataVersion"));
        assertFalse(a.m_128425_("junk", 99), "not rewritten through StructureTemplate");
        assertEquals("minecraft:stone", ((CompoundTag) a.m_128437_("palette", 10).get(0)).m_128461_("Name"));
        assertArrayEquals(current, Files.readAllBytes(out.resolve("sub/b.NBT")));
        assertFalse(Files.exists(out.resolve("c.txt")));
    }

    @Test
    void upgradeRefusesMissingInputAndCountsFailures() throws IOException {
        Path dir = Files.createTempDirectory(Path.of(""), "up"), in = dir.resolve("in");
        // A missing input folder fails with value 0 before any file is read.
        Host.Result missing = upgrade(in, dir.resolve("out"));
        assertEquals(0, missing.value());
        assertTrue(missing.failed());
        assertEquals("[bteopt] La carpeta de entrada no existe: " + in.toAbsolutePath(), missing.texts().get(0));
        // broken.nbt is not NBT and counts as failed with no output; noversion.nbt, without
        // DataVersion, is converted, giving 1 converted, 0 current, 1 failed.
        Files.createDirectories(in);
        Files.writeString(in.resolve("broken.nbt"), "no es nbt");
        Files.write(in.resolve("noversion.nbt"), structure(0));
        Host.Result r = upgrade(in, dir.resolve("out"));
        assertEquals(1, r.value());
        assertTrue(r.texts().get(1).contains("Convertidas: 1 | Ya actuales (copiadas tal cual): 0 | Fallidas: 1"));
        assertFalse(Files.exists(dir.resolve("out/broken.nbt")));
    }

    /**
     * Reads a structure through CachingStructureManager.readStructureTag with the server's
     * DataFixer, the path nbtstats measures.
     */
    static void read(String id, int dataVersion) throws IOException {
        DataFixer fixer = Host.server().m_129933_();
        CachingStructureManager.readStructureTag(new ResourceLocation(id), fixer,
                new ByteArrayInputStream(structure(dataVersion)));
    }

    @Test
    void nbtstatsCountsStructureReadsByKind() throws IOException {
        // Counters and the cache are emptied so the first old read has to run DFU and the second,
        // same id, is served from the cache.
        Host.console("bteopt nbtstats reset");
        CachingStructureManager.clearCache();
        read("prueba:vieja", 1343);
        read("prueba:vieja", 1343);
        // 3120 needs no conversion and counts under "Ya en 1.19.2".
        read("prueba:nueva", 3120);
        LogFiles.clear("bteopt_structure_timing_*");
        List<String> t = Host.console("bteopt nbtstats").texts();
        assertEquals("[bteopt-nbt] Estructuras cargadas: 3", t.get(0));
        assertTrue(t.get(1).startsWith(" - Ya en 1.19.2: 1 ("), t.get(1));
        assertTrue(t.get(2).startsWith(" - Antiguas desde la cach\u00e9 de ModernFix: 1 ("), t.get(2));
        assertTrue(t.get(3).startsWith(" - Antiguas convertidas con DFU: 1 ("), t.get(3));
        List<String> csv = LogFiles.only("bteopt_structure_timing_*.csv");
        assertEquals("estructura;dataversion_origen;tipo;ms_total;ms_dfu;primera_dfu;hilo", csv.get(0));
        for (String row : List.of("prueba:vieja;1343;DFU;", "prueba:vieja;1343;CACHE;", "prueba:nueva;3120;ACTUAL;")) {
            assertTrue(csv.stream().anyMatch(l -> l.startsWith(row)), row);
        }
        // reset answers with its own line and brings the total back to 0.
        assertEquals("[bteopt-nbt] Contadores a cero", Host.console("bteopt nbtstats reset").texts().get(0));
        assertEquals("[bteopt-nbt] Estructuras cargadas: 0", Host.console("bteopt nbtstats").texts().get(0));
    }
}
