package com.dradezo.bteoptimizationfixes.compat.simpleteleporters;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.artan.teleporters.block.TeleporterBlock;
import jp.artan.teleporters.entity.BlockEntityTeleporter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Teletransporta al jugador a las coordenadas guardadas en el cristal de un Simple Teleporter,
 * siempre que el destino esté en la misma dimensión:
 * <ul>
 *   <li>Si el estado {@code ON} vale 0 no se teletransporta.</li>
 *   <li>El yaw destino sigue la opción {@code CONFIG_USE_DIRECTION} (se lee reflexivamente para
 *       no añadir dependencia dura).</li>
 * </ul>
 */
public final class TeleporterClickTeleport {

    private static final String CONFIG_CLASS = "jp.artan.teleporters.config.SimpleTeleportersReloadedConfig";

    // Cacheados: se resuelven una sola vez y cada teleport solo invoca el getter, sin recorrer nombres.
    private static Method useDirectionGetter;
    private static Object useDirectionEntry;
    private static boolean configLookupDone;

    private TeleporterClickTeleport() {
    }

    public static void teleport(ServerLevel level, BlockState state, ServerPlayer player, BlockEntityTeleporter teleporter) {
        // An ON value of 0 means the teleporter is off, so nothing happens.
        if (state.m_61143_(TeleporterBlock.ON) == 0) {
            return;
        }
        ItemStack crystal = teleporter.getCrystal();
        if (crystal == null || crystal.m_41619_()) {
            return;
        }
        CompoundTag nbt = crystal.m_41783_();
        // Only teleports inside the current dimension; a crystal with no tag, or one saved in
        // another dimension, is ignored.
        if (nbt == null || !nbt.m_128461_("dim").equals(level.m_46472_().m_135782_().toString())) {
            return;
        }
        // Modo de orientación: destino (crystal) vs jugador.
        float yRot = useDirection() ? nbt.m_128457_("direction") : player.m_146908_();
        // Adding 0.5 centres the player on the block, and y + 1 puts them on top of the saved
        // block.
        player.m_8999_(level, nbt.m_128451_("x") + 0.5F, nbt.m_128451_("y") + 1, nbt.m_128451_("z") + 0.5F, yRot, player.m_146909_());
        player.m_6330_(SoundEvents.f_11852_, player.m_5720_(), 1.0F, 1.0F);
    }

    /** Lee {@code CONFIG_USE_DIRECTION} reflexivamente (resolviendo el campo y el getter una vez). Si no se puede leer, devuelve false. */
    private static boolean useDirection() {
        // The lookup runs once even if it fails, so a missing config class is not searched for
        // again on every teleport. This is not synchronized.
        if (!configLookupDone) {
            configLookupDone = true;
            try {
                Field field = Class.forName(CONFIG_CLASS).getField("CONFIG_USE_DIRECTION");
                useDirectionEntry = field.get(null);
                if (useDirectionEntry != null) {
                    useDirectionGetter = useDirectionEntry.getClass().getMethod("get");
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                useDirectionEntry = null;
                useDirectionGetter = null;
            }
        }
        try {
            if (useDirectionEntry == null || useDirectionGetter == null) {
                return false;
            }
            // Anything that is not Boolean TRUE, including null, means the player's own yaw is
            // used.
            return Boolean.TRUE.equals(useDirectionGetter.invoke(useDirectionEntry));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
