// Stand-in host start, written for this project: loads the mod as a client with an integrated server and reads chat commands.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StandInLoader;

public final class Example {
    public static void main(String[] args) throws Exception {
        Path config = Path.of(args.length > 0 ? args[0] : "run/config");
        StandInLoader.load(Class.forName("me.odin.ascendracore.Ascendracore"), true, config);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.login("Player", true);
        for (int i = 0; i < 5; i++) tick(server);
        System.out.println("Ready. Type commands without the slash, e.g. spawnnpc <uuid> \"Item The Shop\" minecraft:overworld 0 64 0 0 0");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            int seen = player.receivedMessages.size();
            server.runCommand(player, line.startsWith("/") ? line.substring(1) : line);
            tick(server);
            for (Component message : player.receivedMessages.subList(seen, player.receivedMessages.size())) {
                System.out.println(message.getString());
            }
            Minecraft mc = Minecraft.m_91087_();
            System.out.println("Screen: " + (mc.f_91080_ == null ? "none" : mc.f_91080_.m_96636_().getString()));
        }
        server.stop();
    }

    private static void tick(MinecraftServer server) {
        server.tick();
        Minecraft.m_91087_().tick();
    }
}
