// Stand-in for net.minecraft.commands.arguments.DimensionArgument (host API), written for this project.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class DimensionArgument implements ArgumentType<ResourceLocation> {
    private static final SimpleCommandExceptionType INVALID_ID = new SimpleCommandExceptionType(Component.m_237113_("Invalid resource location"));

    /**
     * Offers no suggestions, unlike Minecraft, which suggests the server's dimension ids.
     */
    public static DimensionArgument m_88805_() { return new DimensionArgument(); }

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) reader.skip();
        ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (id == null) { reader.setCursor(start); throw INVALID_ID.createWithContext(reader); }
        return id;
    }

    private static boolean isAllowed(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    public static ServerLevel m_88808_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        ResourceLocation id = ctx.getArgument(name, ResourceLocation.class);
        ServerLevel level = ctx.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        // Throws a literal message where Minecraft uses its translatable invalid-dimension error.
        if (level == null) throw new SimpleCommandExceptionType(Component.m_237113_("Unknown dimension '" + id + "'")).create();
        return level;
    }
}
