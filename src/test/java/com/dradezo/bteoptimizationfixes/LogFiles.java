package com.dradezo.bteoptimizationfixes;

import net.minecraftforge.fml.loading.FMLPaths;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Test helper: report files under logs/ by name pattern (the game folder outlives one test class). */
final class LogFiles {
    private LogFiles() {}

    static List<Path> all(String glob) throws IOException {
        Path dir = FMLPaths.GAMEDIR.get().resolve("logs");
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, glob)) {
            s.forEach(out::add);
        }
        return out;
    }

    static void clear(String glob) throws IOException {
        for (Path p : all(glob)) Files.delete(p);
    }

    /** The lines of the one file matching the pattern. */
    static List<String> only(String glob) throws IOException {
        List<Path> found = all(glob);
        assertEquals(1, found.size(), found.toString());
        return Files.readAllLines(found.get(0));
    }
}
