package me.odin.ascendracore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StandInLoader;

/** One run per test JVM: the mod loaded by the FML stand-in as a client with an integrated server. */
final class ModRun {
    private static Path config;
    static MinecraftServer server;
    static ServerPlayer player;

    private ModRun() {}

    /** The run's config folder; files written here before start() are what the mod reads. */
    static Path config() {
        try {
            if (config == null) config = Files.createTempDirectory("ascendracore-config");
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void writeConfig(String name, String json) {
        try {
            Files.writeString(config().resolve(name), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the mod, starts the server and logs one operator in (once per JVM). */
    static ServerPlayer start() {
        if (server != null) return player;
        StandInLoader.load(Ascendracore.class, true, config());
        server = new MinecraftServer();
        server.start();
        player = server.login("Tester", true);
        ticks(2);
        return player;
    }

    static Minecraft client() {
        return Minecraft.m_91087_();
    }

    /** Runs server and client ticks, as the host would. */
    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            client().tick();
        }
    }

    static String run(ServerPlayer source, String command) {
        int seen = source.receivedMessages.size();
        server.runCommand(source, command);
        ticks(1);
        return source.receivedMessages.subList(seen, source.receivedMessages.size()).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }
}
