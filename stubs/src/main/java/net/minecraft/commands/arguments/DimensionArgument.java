/*
 * Reads a dimension id and resolves it to the server's level, failing with an unknown-dimension
 * error.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft 1.19.2 DimensionArgument: a dimension id on the command line, resolved to the server's level. */
public class DimensionArgument implements ArgumentType<ResourceLocation> {
    private static final DynamicCommandExceptionType INVALID_DIMENSION =
            new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown dimension: " + id));

    /** dimension() */
    public static DimensionArgument m_88805_() {
        return new DimensionArgument();
    }

    /** Reads a resource location ("ns:path" or "path"). */
    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        // When the text does not parse, this stub throws the unknown-dimension error, where
        // Minecraft's ResourceLocation.read reports an invalid id.
        if (rl == null) {
            reader.setCursor(start);
            throw INVALID_DIMENSION.createWithContext(reader, id);
        }
        return rl;
    }

    private static boolean isAllowed(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    /** getDimension(context, name): the server level of that id, or an "unknown dimension" error */
    public static ServerLevel m_88808_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        ResourceLocation id = context.getArgument(name, ResourceLocation.class);
        ServerLevel level = context.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registry.f_122819_, id));
        if (level == null) throw INVALID_DIMENSION.create(id);
        return level;
    }
}
