// Stand-in for net.minecraftforge.fml.StandInLoader (host API), written for this project.
package net.minecraftforge.fml;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

// Loads one @Mod class the way the mod loader would: mod bus, mod instance, event subscribers, registry and setup events.
public final class StandInLoader {
    private static Class<?> loadedClass;
    private static Object modInstance;

    private StandInLoader() {}

    public static void addLoadedMod(String modId) { ModList.get().add(modId); }

    public static boolean isLoaded() { return loadedClass != null; }

    public static Object modInstance() { return modInstance; }

    public static IEventBus modBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    public static synchronized void load(Class<?> modClass, boolean client, Path configDir) {
        if (loadedClass != null) {
            if (loadedClass != modClass) throw new IllegalStateException("Already loaded " + loadedClass.getName());
            return;
        }
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        loadedClass = modClass;
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        FMLPaths.CONFIGDIR.set(configDir);
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModList.get().add(mod.value());
        IEventBus modBus = modBus();
        ForgeRegistries.bootstrap();
        if (client && Minecraft.m_91087_() == null) new Minecraft();

        modInstance = construct(modClass);
        for (Class<?> c : scan(modClass)) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(mod.value())) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        for (ForgeRegistry<?> r : ForgeRegistries.all()) modBus.post(new RegisterEvent(r));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new FMLCommonSetupEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        if (client) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            try {
                return modClass.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                return modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class).newInstance(FMLJavaModLoadingContext.get());
            }
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot construct " + modClass.getName(), e);
        }
    }

    // Every class in the mod class's package tree, from the directory or jar the mod class was loaded from.
    private static List<Class<?>> scan(Class<?> modClass) {
        String pkg = modClass.getPackageName();
        String prefix = pkg.isEmpty() ? "" : pkg.replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                Path dir = root.resolve(prefix);
                try (Stream<Path> s = Files.walk(dir)) {
                    s.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().startsWith(prefix) && e.getName().endsWith(".class")) names.add(e.getName());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Cannot scan the classes of " + modClass.getName(), e);
        }
        Collections.sort(names);
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith("module-info.class") || n.endsWith("package-info.class")) continue;
            try {
                out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            } catch (Throwable ignored) {
            }
        }
        return out;
    }
}
