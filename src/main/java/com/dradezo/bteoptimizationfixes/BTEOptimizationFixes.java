package com.dradezo.bteoptimizationfixes;

import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Punto de entrada del mod. Los mixins activos se declaran en
 * {@code bte_optimization_fixes.mixins.json}.
 */
@Mod(BTEOptimizationFixes.MODID)
public class BTEOptimizationFixes {
    /**
     * Must match the modid in the Forge metadata and the mixin config file name, since the log
     * line below builds that name from it.
     */
    public static final String MODID = "bte_optimization_fixes";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public BTEOptimizationFixes() {
        LOGGER.info("[{}] Cargado. Mixins activos se listan en {}.mixins.json", MODID, MODID);
    }
}
