/*
 * Lazily merges each on-disk namespace's lang/en_us.json into one table; later files overwrite
 * earlier keys.
 */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Language: the en_us lang files of every namespace found on the class path. */
public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /** getInstance */
    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Roots inside jars are skipped, so their keys come back unchanged.
                if (!"file".equals(root.getProtocol())) continue;
                java.io.File[] spaces = new java.io.File(root.toURI()).listFiles();
                if (spaces == null) continue;
                for (java.io.File ns : spaces) {
                    java.io.File f = new java.io.File(ns, "lang/en_us.json");
                    if (!f.isFile()) continue;
                    try (InputStream in = new java.io.FileInputStream(f)) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        o.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** getOrDefault(key): the text, or the key itself when missing */
    public String m_6834_(String key) { return table.getOrDefault(key, key); }
}
