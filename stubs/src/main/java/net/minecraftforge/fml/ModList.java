package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Forge 43 ModList: the ids of the loaded mods. By default: this mod, forge, minecraft and every
 * other mod whose stand-in classes are on the class path (probed by package); mods the program only knows
 * through registry ids (no classes to probe) count as loaded. {@link #setLoaded} marks one present or missing.
 */
public final class ModList {
    /** mod id -> package of its stand-in classes ("" = no classes, loaded by default). */
    private static final Map<String, String> PROBES = new LinkedHashMap<>();
    static {
        PROBES.put("jei", "mezz/jei/");
        PROBES.put("summoningrituals", "com/almostreliable/summoningrituals/");
        PROBES.put("mimic", "ca/lukegrahamlandry/mimic/");
        PROBES.put("naturescompass", "com/chaosthedude/naturescompass/");
        PROBES.put("dynamictrees", "com/ferreusveritas/dynamictrees/");
        PROBES.put("teleporters", "jp/artan/teleporters/");
        PROBES.put("geckolib3", "software/bernie/geckolib3/");
        PROBES.put("beyondtheend", "com/TBK/beyondtheend/");
        PROBES.put("mutantmore", "com/alexander/mutantmore/");
        PROBES.put("advancementplaques", "com/anthonyhilyard/advancementplaques/");
        PROBES.put("forgotten_tome_menu", "com/binaris/forgotten_tome_menu/");
        PROBES.put("alexsmobs", "com/github/alexthe666/alexsmobs/");
        PROBES.put("salmonsgenesisreincarnation", "com/mod/salmonsgenesisreincarnation/");
        PROBES.put("vtweaks", "com/oitsjustjose/vtweaks/");
        PROBES.put("blockend", "fr/shoqapik/blockend/");
        PROBES.put("uselessmilk", "fr/shoqapik/uselessmilk/");
        PROBES.put("oculus", "net/coderbot/iris/");
        PROBES.put("supplementaries", "net/mehvahdjukaar/supplementaries/");
        PROBES.put("modernfix", "org/embeddedt/modernfix/");
        PROBES.put("quark", "vazkii/quark/");
        PROBES.put("cataclysm", "");
        PROBES.put("inventorytotem", "");
    }

    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new TreeSet<>();

    private ModList() {
        loaded.add("bte_optimization_fixes");
        loaded.add("forge");
        loaded.add("minecraft");
        ClassLoader cl = ModList.class.getClassLoader();
        PROBES.forEach((id, pkg) -> {
            if (pkg.isEmpty() || cl.getResource(pkg) != null) loaded.add(id);
        });
    }

    public static ModList get() { return INSTANCE; }

    public synchronized boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host/tests: marks a mod id loaded or missing. */
    public synchronized void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId); else loaded.remove(modId);
    }

    /** Host/tests: the loaded mod ids. */
    public synchronized Set<String> loadedIds() { return Set.copyOf(loaded); }
}
