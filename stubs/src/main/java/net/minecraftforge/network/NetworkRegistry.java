// Stand-in for net.minecraftforge.network.NetworkRegistry (host API), written for this project.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String v = networkProtocolVersion.get();
        // Forge does not test the channel's own version against its acceptors here; this stub
        // throws when either rejects it.
        if (!clientAcceptedVersions.test(v) || !serverAcceptedVersions.test(v))
            throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + v);
        SimpleChannel ch = new SimpleChannel(name);
        if (CHANNELS.putIfAbsent(name, ch) != null) throw new IllegalArgumentException("Network channel " + name + " already registered");
        return ch;
    }

    public static SimpleChannel getChannel(ResourceLocation name) { return CHANNELS.get(name); }
}
