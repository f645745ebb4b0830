/*
 * Registers a server command that walks an input folder for structure `.nbt` files and writes an
 * upgraded copy of each one under an output folder, keeping its relative subpath. Registration
 * happens when Forge posts the command registration event. Running the command reads both path
 * arguments, lists the files and then handles each file on its own, so a failure is only counted
 * and logged. Files whose stored version is not older than the running game are copied byte for
 * byte. Older ones go through the data fixer and a template load and save before being written.
 */
package com.dradezo.bteoptimizationfixes;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Convierte ficheros {@code .nbt} de estructura con un {@code DataVersion} antiguo
 * a la versión {@code DataVersion} actual usando el DataFixer de MC.
 *
 * <p>Uso (requiere nivel de permiso 2):
 * <pre>/bteopt upgradestructures &lt;inputDir&gt; &lt;outputDir&gt;</pre>
 *
 * <p>Las rutas son relativas al working dir del servidor, o absolutas. Los ficheros con el
 * {@code DataVersion} ya actual se copian tal cual. Todos los demás se pasan por el DataFixer y se
 * reescriben cargándolos y guardándolos con {@link StructureTemplate}.
 */
@Mod.EventBusSubscriber(modid = BTEOptimizationFixes.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StructureUpgradeCommand {

    /**
     * This is picked up through the Forge event bus named in the class annotation and runs each
     * time that event is posted.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Both arguments are parsed with StringArgumentType.string(), so a path containing spaces
        // must be quoted.
        dispatcher.register(
            Commands.m_82127_("bteopt")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("upgradestructures")
                    .then(Commands.m_82129_("inputDir", StringArgumentType.string())
                        .then(Commands.m_82129_("outputDir", StringArgumentType.string())
                            .executes(StructureUpgradeCommand::run)))));
    }

    /**
     * The return value counts only converted files, so a run where every file was already current,
     * or every file failed, reports 0 even with nothing wrong.
     */
    private static int run(CommandContext<CommandSourceStack> ctx) {
        String inputDirArg = StringArgumentType.getString(ctx, "inputDir");
        String outputDirArg = StringArgumentType.getString(ctx, "outputDir");
        CommandSourceStack source = ctx.getSource();
        MinecraftServer server = source.m_81377_();

        Path inputDir = Paths.get(inputDirArg);
        Path outputDir = Paths.get(outputDirArg);

        // Only the input folder is checked up front; the output folder and its subfolders are
        // created per file just before writing.
        if (!Files.isDirectory(inputDir)) {
            source.m_81352_(Component.m_237113_("[bteopt] La carpeta de entrada no existe: " + inputDir.toAbsolutePath()));
            return 0;
        }

        // Lista los .nbt disponibles
        List<Path> nbtFiles;
        // Files.walk recurses into subfolders, and the suffix test lowercases the path first, so
        // "House.NBT" is included; the try-with-resources closes the walk stream.
        try (Stream<Path> walk = Files.walk(inputDir)) {
            nbtFiles = walk
                .filter(p -> p.toString().toLowerCase().endsWith(".nbt"))
                .collect(Collectors.toList());
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_("[bteopt] Error listando " + inputDir + ": " + e));
            return 0;
        }

        source.m_81354_(Component.m_237113_("[bteopt] Encontrados " + nbtFiles.size()
            + " ficheros .nbt. Convirtiendo..."), false);
        BTEOptimizationFixes.LOGGER.info("[bteopt] upgradestructures: {} ficheros bajo {}", nbtFiles.size(), inputDir);

        int ok = 0;
        int alreadyCurrent = 0;
        int failed = 0;
        for (Path in : nbtFiles) {
            // For input "in" and file "in/a/b.nbt", relative is "a/b.nbt" and out becomes
            // "<outputDir>/a/b.nbt", mirroring the tree.
            Path relative = inputDir.relativize(in);
            Path out = outputDir.resolve(relative);
            try {
                // Leer
                CompoundTag rawTag;
                try (InputStream is = Files.newInputStream(in)) {
                    rawTag = NbtIo.m_128939_(is);
                }
                // DataVersion
                int oldVersion = rawTag.m_128425_("DataVersion", 99) ? rawTag.m_128451_("DataVersion") : 500;
                int currentVersion = SharedConstants.m_183709_().getWorldVersion();
                // An equal or newer version is copied unchanged and counted in alreadyCurrent, not
                // in ok.
                if (oldVersion >= currentVersion) {
                    alreadyCurrent++;
                    // Ya actual: copiar tal cual
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                // Aplicar fixer + guardar
                CompoundTag fixedTag = NbtUtils.m_129213_(server.m_129933_(), DataFixTypes.STRUCTURE, rawTag, oldVersion);
                // Roundtrip por StructureTemplate para reescribir con el formato actual
                StructureTemplate template = new StructureTemplate();
                // Loading the fixed tag into a fresh template and saving it into a new tag means
                // the output holds what the template writes, not the fixed tag itself.
                template.m_74638_(fixedTag);
                CompoundTag outTag = template.m_74618_(new CompoundTag());
                Files.createDirectories(out.getParent());
                try (OutputStream os = Files.newOutputStream(out)) {
                    NbtIo.m_128947_(outTag, os);
                }
                ok++;
            } catch (Exception e) {
                failed++;
                BTEOptimizationFixes.LOGGER.error("[bteopt] Fallo convirtiendo {}: {}", in, e.toString());
            }
        }

        source.m_81354_(Component.m_237113_(String.format(
            "[bteopt] Listo. Convertidas: %d | Ya actuales (copiadas tal cual): %d | Fallidas: %d | Salida: %s",
            ok, alreadyCurrent, failed, outputDir.toAbsolutePath())), false);
        BTEOptimizationFixes.LOGGER.info("[bteopt] upgradestructures terminado. ok={} yaActuales={} fallidas={}",
            ok, alreadyCurrent, failed);
        return ok;
    }
}
