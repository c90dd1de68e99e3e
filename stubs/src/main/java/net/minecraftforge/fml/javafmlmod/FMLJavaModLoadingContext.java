// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (host API), written for this project.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    /**
     * One bus for every caller; Forge gives each mod its own.
     */
    private final IEventBus modBus = new EventBus();

    private FMLJavaModLoadingContext() {}

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return modBus; }
}
