/*
 * Ties the mod together on the Forge buses: the constructor hooks up registries, lifecycle
 * listeners and eight channel messages, and the static handlers react to game events. Each
 * player's data lives in a PlayerStats capability. It is copied across clones, re-applied on login
 * and respawn, and sent to the client as a full tag after every change. Difficulty and class
 * choices arrive from the client as packets; the server stores them, hands out class gear and
 * start values, and tags hostile mobs with the nearest player's difficulty to scale their health
 * and outgoing damage. Both JSON configs are read through loadJson.
 */
package me.odin.ascendracore;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.Commands;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * The mod's start: registers every part on the mod bus, owns the network channel, the player
 * stats capability, the difficulty and class choices and the respec scroll.
 */
@Mod("ascendracore")
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Ascendracore {
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing only affects the config files that loadJson writes when they are absent;
     * reading accepts any layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Both registers only collect suppliers here; the entries are created when the constructor
     * attaches the registers to the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ascendracore");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ascendracore");

    /**
     * The supplier runs at registry time, so CUSTOM_NPC.get() is only valid after registration,
     * which is why onEntityAttributes and the client renderer read it from events.
     */
    public static final RegistryObject<EntityType<CustomNpcEntity>> CUSTOM_NPC = ENTITIES.register("custom_npc",
            () -> EntityType.Builder.m_20704_(CustomNpcEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F)
                    .m_20712_("custom_npc"));
    public static final RegistryObject<Item> RESPEC_SCROLL = ITEMS.register("respec_scroll",
            () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * Resolved through the token; the type itself is registered in onRegisterCapabilities, and the
     * attach handler pairs it with PlayerStatsProvider.
     */
    public static final Capability<PlayerStats> PLAYER_STATS = CapabilityManager.get(new CapabilityToken<>() {});

    private static final String PROTOCOL = "1";
    /**
     * Client and server must report the same PROTOCOL string, because both acceptance checks are
     * PROTOCOL::equals; raising it makes peers with an older value refuse the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ascendracore", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Holds no parsed data: every find or parse call reads the classes file again, so edits to it
     * count from the next lookup.
     */
    public static final ClassConfig CLASS_CONFIG = new ClassConfig();

    /**
     * Key in a mob's persistent data that holds a Difficulty name; its presence marks a mob as
     * already scaled.
     */
    private static final String TAG_MOB_DIFFICULTY = "AscendraDifficulty";
    /**
     * Name-based UUIDs are deterministic, so every run gives the difficulty health modifier the
     * same id.
     */
    private static final UUID DIFFICULTY_HEALTH_UUID = UUID.nameUUIDFromBytes(
            "ascendracore:difficulty_health".getBytes(StandardCharsets.UTF_8));

    public Ascendracore() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        ReforgeSystem.ITEMS.register(modBus);
        ReforgeSystem.MENUS.register(modBus);
        KillParticles.PARTICLE_TYPES.register(modBus);
        LootAffixSystem.LOOT_MODIFIER_SERIALIZERS.register(modBus);
        modBus.addListener(Ascendracore::onEntityAttributes);
        modBus.addListener(Ascendracore::onRegisterCapabilities);
        modBus.addListener(Ascendracore::onCommonSetup);
        modBus.addListener(ReforgeSystem::addCreativeTabItems);
        MinecraftForge.EVENT_BUS.register(new AscendraDamageCap());
        MinecraftForge.EVENT_BUS.register(new LobbyProtectionHandler());

        // Discriminators are handed out in registration order (0 to 7), so both sides must
        // register the same messages in this same order, or a packet id will decode as the wrong
        // type.
        int id = 0;
        // The Optional direction binds each message to one way of travel: the first four go from
        // client to server, the last four from server to client.
        CHANNEL.registerMessage(id++, PacketBuyShopItem.class, PacketBuyShopItem::encode, PacketBuyShopItem::decode,
                PacketBuyShopItem::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SwitchAnvilTabC2SPacket.class, SwitchAnvilTabC2SPacket::encode,
                SwitchAnvilTabC2SPacket::decode, SwitchAnvilTabC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ChooseClassC2SPacket.class, ChooseClassC2SPacket::encode,
                ChooseClassC2SPacket::decode, ChooseClassC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ChooseDifficultyC2SPacket.class, ChooseDifficultyC2SPacket::encode,
                ChooseDifficultyC2SPacket::decode, ChooseDifficultyC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DiscoveryToastS2CPacket.class, DiscoveryToastS2CPacket::encode,
                DiscoveryToastS2CPacket::decode, DiscoveryToastS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenNpcUiS2CPacket.class, OpenNpcUiS2CPacket::encode, OpenNpcUiS2CPacket::decode,
                OpenNpcUiS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncStatsS2CPacket.class, SyncStatsS2CPacket::encode, SyncStatsS2CPacket::decode,
                SyncStatsS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenDifficultyScreenS2CPacket.class, OpenDifficultyScreenS2CPacket::encode,
                OpenDifficultyScreenS2CPacket::decode, OpenDifficultyScreenS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private static void onEntityAttributes(EntityAttributeCreationEvent event) {
        // The builder returned by createAttributes is built here; without this entry the custom
        // NPC type would have no attribute set.
        event.put(CUSTOM_NPC.get(), CustomNpcEntity.createAttributes().m_22265_());
    }

    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerStats.class);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        CuriosQuickMoveFix.init();
    }

    // ===== Player stats =====

    /** Coins, the chosen class with its six stats, and the chosen difficulty of one player. */
    public static class PlayerStats {
        /**
         * Coins only grow through addCoins and shrink through removeCoins, which stops at zero.
         */
        private int coins;
        private boolean classChosen;
        private String chosenClass = "";
        /**
         * The six class stats, filled from the class data's keys by setClass; the field names
         * differ from those keys (vitality goes to kraft, strength to staerke, endurance to
         * ruestung, dexterity to agility).
         */
        private int kraft, staerke, ruestung, intelligenz, agility, mind;
        private boolean difficultyChosen;
        /**
         * NORMAL until the player picks one; difficultyChosen separately records whether a pick
         * happened.
         */
        private Difficulty difficulty = Difficulty.NORMAL;

        public int getCoins() { return coins; }
        public void addCoins(int amount) { coins += amount; }
        /**
         * Floors at zero instead of going negative: 5 coins minus 8 leaves 0.
         */
        public void removeCoins(int amount) { coins = Math.max(0, coins - amount); }
        public boolean isClassChosen() { return classChosen; }
        public String getChosenClass() { return chosenClass; }
        public int getKraft() { return kraft; }
        public int getStaerke() { return staerke; }
        public int getRuestung() { return ruestung; }
        public int getIntelligenz() { return intelligenz; }
        public int getAgility() { return agility; }
        public int getMind() { return mind; }
        public boolean isDifficultyChosen() { return difficultyChosen; }
        public Difficulty getDifficulty() { return difficulty; }

        /**
         * Sets the flag as well, so the client stops opening the difficulty screen after the next
         * sync; repeated calls are allowed and simply replace the value.
         */
        public void setDifficulty(Difficulty chosen) {
            difficulty = chosen;
            difficultyChosen = true;
        }

        /** Class data keys: vitality, strength, endurance, intelligence, dexterity, mind. */
        public void setClass(String classId, Map<String, Integer> stats) {
            // A key missing from stats gives 0 for that stat. With the warrior defaults (strength
            // 16, endurance 12, mind 6, dexterity 10, intelligence 6, vitality 14), kraft becomes
            // 14, staerke 16, ruestung 12, intelligenz 6, agility 10 and mind 6.
            classChosen = true;
            chosenClass = classId;
            kraft = stats.getOrDefault("vitality", 0);
            staerke = stats.getOrDefault("strength", 0);
            ruestung = stats.getOrDefault("endurance", 0);
            intelligenz = stats.getOrDefault("intelligence", 0);
            agility = stats.getOrDefault("dexterity", 0);
            mind = stats.getOrDefault("mind", 0);
        }

        public void clearClass() {
            // Reuses setClass with an empty id and empty map to zero all six stats, then lowers
            // the flag that setClass just raised; the order of the two lines matters.
            setClass("", Map.of());
            classChosen = false;
        }

        /**
         * Produces the whole state as one tag; it is used for the capability's NBT, for copying on
         * clone and as the sync packet's payload, so a key added here must also be read in load.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Coins", coins);
            tag.m_128379_("ClassChosen", classChosen);
            tag.m_128359_("Class", chosenClass);
            tag.m_128405_("Kraft", kraft);
            tag.m_128405_("Staerke", staerke);
            tag.m_128405_("Ruestung", ruestung);
            tag.m_128405_("Intelligenz", intelligenz);
            tag.m_128405_("Agility", agility);
            tag.m_128405_("Mind", mind);
            tag.m_128379_("DifficultyChosen", difficultyChosen);
            tag.m_128359_("Difficulty", difficulty.name());
            return tag;
        }

        public void load(CompoundTag tag) {
            coins = tag.m_128451_("Coins");
            classChosen = tag.m_128471_("ClassChosen");
            chosenClass = tag.m_128461_("Class");
            kraft = tag.m_128451_("Kraft");
            staerke = tag.m_128451_("Staerke");
            ruestung = tag.m_128451_("Ruestung");
            intelligenz = tag.m_128451_("Intelligenz");
            agility = tag.m_128451_("Agility");
            mind = tag.m_128451_("Mind");
            difficultyChosen = tag.m_128471_("DifficultyChosen");
            // byName falls back to NORMAL for any name it does not match, so a tag without a
            // Difficulty entry or with an unknown one loads as NORMAL.
            difficulty = Difficulty.byName(tag.m_128461_("Difficulty"));
        }
    }

    /**
     * One PlayerStats instance per player entity, created at attach time; the LazyOptional always
     * hands out that same instance.
     */
    private static final class PlayerStatsProvider implements ICapabilitySerializable<CompoundTag> {
        private final PlayerStats stats = new PlayerStats();
        private final LazyOptional<PlayerStats> optional = LazyOptional.of(() -> stats);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // orEmpty returns the optional only when cap is PLAYER_STATS and an empty one for any
            // other capability, so the provider does not answer for foreign capabilities.
            return PLAYER_STATS.orEmpty(cap, optional);
        }

        @Override
        public CompoundTag serializeNBT() { return stats.save(); }

        @Override
        public void deserializeNBT(CompoundTag tag) { stats.load(tag); }
    }

    /** Never null: a player without the capability gets a detached empty copy. */
    public static PlayerStats getStats(Player player) {
        // Anything written to the fallback copy is stored nowhere, so callers that change stats
        // depend on the capability being attached.
        return player.getCapability(PLAYER_STATS).orElse(new PlayerStats());
    }

    public static void syncToClient(ServerPlayer player) {
        // Sends the full saved tag rather than single fields; the client replaces its local copy
        // with it in ClientForgeEvents.applySync.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncStatsS2CPacket(getStats(player).save()));
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; other entities fall back to the detached copy in
        // getStats.
        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation("ascendracore", "player_stats"), new PlayerStatsProvider());
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The old entity's capabilities are invalidated by this point, so they must be revived
        // before its stats can be read; they are invalidated again once the copy is done.
        event.getOriginal().reviveCaps();
        // Copies through save and load, so the new entity receives the values and never shares the
        // old object. Clone fires both after death and when a player is recreated on return from
        // the End, so the data survives both cases.
        getStats(event.getEntity()).load(getStats(event.getOriginal()).save());
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        refreshPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        refreshPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change only re-syncs; it does not re-apply class base values as login and
        // respawn do.
        if (event.getEntity() instanceof ServerPlayer player) syncToClient(player);
    }

    /** Applies the chosen class again (a new player entity has base values only) and syncs. */
    private static void refreshPlayer(Player entity) {
        // Only runs on the server side; a client-side player is ignored.
        if (!(entity instanceof ServerPlayer player)) return;
        PlayerStats stats = getStats(player);
        // A class id that is no longer in the config gives null here, so base values and passives
        // are skipped, but the client is still synced.
        CharacterClassData data = stats.isClassChosen() ? CLASS_CONFIG.find(stats.getChosenClass()) : null;
        if (data != null) {
            applyClassBase(player, data);
            ClassPassives.apply(player, data.id);
        }
        syncToClient(player);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Discovery is only tried when the damage source's m_7639_ is a server player; other kills
        // are ignored.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            DiscoverySystem.tryDiscoverMobKill(player, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Takes no arguments; it only tells the calling player's client to open the difficulty
        // screen, and the choice comes back as a ChooseDifficultyC2SPacket. Returns 1 as the
        // command's result.
        event.getDispatcher().register(Commands.m_82127_("changedifficulty").executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenDifficultyScreenS2CPacket());
            return 1;
        }));
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Rereads the difficulty file at each server start, so edits apply from the next start
        // without a game restart.
        DifficultyConfig.reload();
    }

    // ===== Difficulty =====

    /** In the order of the difficulty screen's cards. */
    public enum Difficulty {
        /**
         * Names are persisted in player tags and mob data and the ordinal travels in
         * ChooseDifficultyC2SPacket, so renaming or reordering constants changes how saved and
         * sent values are read.
         */
        EASY, NORMAL, HARD, NIGHTMARE;

        static Difficulty byName(String name) {
            for (Difficulty difficulty : values()) {
                if (difficulty.name().equals(name)) return difficulty;
            }
            // Unknown, empty or differently cased names all give NORMAL rather than an error.
            return NORMAL;
        }
    }

    /** Per-difficulty multipliers from config/ascendracore_difficulty.json. */
    public static final class DifficultyConfig {
        /**
         * Replaced as a whole by reload and never changed in place, so a reader sees either the
         * old map or the new one, never a half-filled one; volatile makes the new reference
         * visible to other threads.
         */
        private static volatile Map<Difficulty, Entry> entries;

        private DifficultyConfig() {}

        public static final class Entry {
            /**
             * Gson reads and writes these fields by name, so the field names are the keys in the
             * JSON file.
             */
            public double hpMultiplier;
            public double damageMultiplier;
            public double lootMultiplier;

            Entry(double hp, double damage, double loot) {
                hpMultiplier = hp;
                damageMultiplier = damage;
                lootMultiplier = loot;
            }
        }

        /**
         * Returns a new map on every call, so the copy filled by reload and the one handed to
         * loadJson are separate objects.
         */
        private static Map<Difficulty, Entry> defaults() {
            Map<Difficulty, Entry> map = new EnumMap<>(Difficulty.class);
            map.put(Difficulty.EASY, new Entry(0.75, 0.75, 0.75));
            map.put(Difficulty.NORMAL, new Entry(1.0, 1.0, 1.0));
            map.put(Difficulty.HARD, new Entry(1.5, 1.5, 1.25));
            map.put(Difficulty.NIGHTMARE, new Entry(2.0, 2.0, 1.5));
            return map;
        }

        public static Entry get(Difficulty difficulty) {
            // Loads the file lazily the first time; because reload starts from the defaults, the
            // map holds all four difficulties and the lookup never returns null for a constant.
            if (entries == null) reload();
            return entries.get(difficulty);
        }

        /** The largest multiplier of all difficulties: the common scale of the screen's bars. */
        public static double globalMaxMultiplier() {
            // Starts at 0, so with the default entries the result is 2.0, taken from NIGHTMARE's
            // health and damage values.
            double max = 0.0D;
            for (Difficulty difficulty : Difficulty.values()) {
                Entry entry = get(difficulty);
                max = Math.max(max, Math.max(entry.hpMultiplier, Math.max(entry.damageMultiplier, entry.lootMultiplier)));
            }
            return max;
        }

        static synchronized void reload() {
            Map<Difficulty, Entry> loaded = defaults();
            // The TypeToken is needed because a generic EnumMap type cannot be expressed as a
            // class literal; the enum keys are matched by name.
            Map<Difficulty, Entry> parsed = loadJson("ascendracore_difficulty.json", defaults(),
                    new TypeToken<EnumMap<Difficulty, Entry>>() {}.getType());
            // A difficulty missing from the file keeps its default entry.
            parsed.forEach((key, value) -> { if (key != null && value != null) loaded.put(key, value); });
            entries = loaded;
        }
    }

    /**
     * Reads a config file under the config folder, writing the defaults first when it is absent;
     * the defaults are returned on a read error or an empty file.
     */
    static <T> T loadJson(String fileName, T defaults, Type type) {
        // Resolved under the config folder each call, so the file is looked up fresh on every
        // load.
        Path path = FMLPaths.CONFIGDIR.get().resolve(fileName);
        try {
            Files.createDirectories(path.getParent());
            // A fresh install writes the defaults to disk and returns the same in-memory defaults
            // without reading them back.
            if (Files.notExists(path)) {
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(defaults, writer);
                }
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                T parsed = GSON.fromJson(reader, type);
                // Gson returns null for an empty file, which is mapped to the defaults here.
                return parsed == null ? defaults : parsed;
            }
        } catch (Exception exception) {
            // Any failure, including unreadable JSON or a value Gson cannot map to type, is logged
            // and replaced by the defaults, so a broken file never stops loading.
            LOGGER.error("Could not load {}; using safe defaults", path, exception);
            return defaults;
        }
    }

    public static double getDifficultyLootMultiplier(LivingEntity entity) {
        String stored = entity.getPersistentData().m_128461_(TAG_MOB_DIFFICULTY);
        // An untagged mob counts as 1.0; a tagged one uses its difficulty's loot value, for
        // example 1.25 for HARD with the defaults.
        return stored.isEmpty() ? 1.0D : DifficultyConfig.get(Difficulty.byName(stored)).lootMultiplier;
    }

    /** A hostile mob takes the difficulty of the nearest player when it first joins a server level. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Acts only on server levels and only for mobs that also implement Enemy; other entities
        // keep their values.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)
                || !(mob instanceof Enemy)) return;
        CompoundTag data = mob.getPersistentData();
        // The tag is kept in persistent data, so a mob that joins again later is not tagged or
        // scaled a second time.
        if (data.m_128441_(TAG_MOB_DIFFICULTY)) return;
        ServerPlayer nearest = null;
        // Keeps the player with the smallest m_20280_ value to the mob; on a tie the earlier
        // player in the list wins.
        for (ServerPlayer player : level.m_6907_()) {
            if (nearest == null || player.m_20280_(mob) < nearest.m_20280_(mob)) nearest = player;
        }
        // With no player in the level the mob stays untagged, so its next join tries again.
        if (nearest == null) return;
        // The difficulty is copied into the mob once; a later change of the player's choice only
        // affects mobs tagged after that.
        Difficulty difficulty = getStats(nearest).getDifficulty();
        data.m_128359_(TAG_MOB_DIFFICULTY, difficulty.name());
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health == null) return;
        // The amount is the multiplier minus one because MULTIPLY_TOTAL scales by one plus the
        // amount: HARD's 1.5 becomes 0.5, turning a value of 20 into 30, and NORMAL's 1.0 gives 0,
        // which leaves it unchanged.
        health.m_22125_(new AttributeModifier(DIFFICULTY_HEALTH_UUID, "ascendracore_difficulty",
                DifficultyConfig.get(difficulty).hpMultiplier - 1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        mob.m_21153_(mob.m_21233_());
    }

    @SubscribeEvent
    public static void onMobHurts(LivingHurtEvent event) {
        // Only damage whose m_7639_ is a Mob is scaled, and any living target counts, not only
        // players.
        if (!(event.getSource().m_7639_() instanceof Mob mob)) return;
        String stored = mob.getPersistentData().m_128461_(TAG_MOB_DIFFICULTY);
        if (stored.isEmpty()) return;
        // Multiplies the amount by the stored difficulty's damage value: with the defaults, 6 from
        // a NIGHTMARE mob becomes 12 and from an EASY mob 4.5.
        event.setAmount((float) (event.getAmount() * DifficultyConfig.get(Difficulty.byName(stored)).damageMultiplier));
    }

    public static class ChooseDifficultyC2SPacket {
        private final Difficulty difficulty;

        public ChooseDifficultyC2SPacket(Difficulty difficulty) {
            this.difficulty = difficulty;
        }

        public static void encode(ChooseDifficultyC2SPacket msg, FriendlyByteBuf buf) {
            // Sent as the ordinal, so both sides must declare the enum constants in the same
            // order.
            buf.writeInt(msg.difficulty.ordinal());
        }

        public static ChooseDifficultyC2SPacket decode(FriendlyByteBuf buf) {
            int index = buf.readInt();
            // floorMod keeps any received integer inside the enum: 5 becomes 1 (NORMAL) and -1
            // becomes 3 (NIGHTMARE), so decoding never throws for an out-of-range index.
            return new ChooseDifficultyC2SPacket(Difficulty.values()[Math.floorMod(index, Difficulty.values().length)]);
        }

        public static void handle(ChooseDifficultyC2SPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // The work is queued onto the main thread because the handler itself runs on the
            // network thread, where capability data should not be touched.
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                // There is no guard against a second choice, so a player may switch difficulty at
                // any time, as the changedifficulty command expects.
                getStats(player).setDifficulty(msg.difficulty);
                syncToClient(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    public static class OpenDifficultyScreenS2CPacket {
        /**
         * Carries no payload; receiving the message is the whole signal.
         */
        public static void encode(OpenDifficultyScreenS2CPacket msg, FriendlyByteBuf buf) {}

        public static OpenDifficultyScreenS2CPacket decode(FriendlyByteBuf buf) {
            return new OpenDifficultyScreenS2CPacket();
        }

        public static void handle(OpenDifficultyScreenS2CPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // Queued so the screen opens on the client's main thread.
            ctx.enqueueWork(() -> Minecraft.m_91087_().m_91152_(new DifficultyChooseScreen(true)));
            ctx.setPacketHandled(true);
        }
    }

    public static class SyncStatsS2CPacket {
        private final CompoundTag stats;

        public SyncStatsS2CPacket(CompoundTag stats) {
            this.stats = stats;
        }

        public static void encode(SyncStatsS2CPacket msg, FriendlyByteBuf buf) {
            // The tag is the full output of PlayerStats.save, so new fields travel without
            // changing this packet.
            buf.m_130079_(msg.stats);
        }

        public static SyncStatsS2CPacket decode(FriendlyByteBuf buf) {
            return new SyncStatsS2CPacket(buf.m_130260_());
        }

        public static void handle(SyncStatsS2CPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            // Queued so the local player's capability is changed on the client's main thread, not
            // the network thread.
            ctx.enqueueWork(() -> ClientForgeEvents.applySync(msg.stats));
            ctx.setPacketHandled(true);
        }
    }

    // ===== Classes =====

    /** One character class as the class screen shows it and the server hands it out. */
    public static class CharacterClassData {
        /**
         * Matched exactly against the id a client sends and against PlayerStats' stored class.
         */
        public String id;
        public String displayName;
        public ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
        public ItemStack armorHead = ItemStack.f_41583_, armorChest = ItemStack.f_41583_;
        public ItemStack armorLegs = ItemStack.f_41583_, armorBoots = ItemStack.f_41583_;
        /**
         * Stacks beyond the six equipment slots, handed out after them by giveGear.
         */
        public List<ItemStack> extras = new ArrayList<>();
        public double startHp, startAttack, startArmor, startSpellPower, startSpeed, startMana;
        /**
         * Keyed by the config's stat names (strength, endurance, mind, dexterity, intelligence,
         * vitality), which setClass reads.
         */
        public Map<String, Integer> stats = new LinkedHashMap<>();

        public static CharacterClassData fallback() {
            // Index 4 of the default list is the entry with id "default" shown as Wanderer; it is
            // built from the coded defaults, not from the file.
            return ClassConfig.defaults().get(4).toData();
        }
    }

    /** config/ascendracore_classes.json: one entry per class, item ids with counts. */
    public static final class ClassConfig {
        private static final class Entry {
            String id;
            String display_name;
            /**
             * The snake_case field names are the keys of the JSON file, since Gson maps fields by
             * name.
             */
            String main_hand = "", off_hand = "", head = "", chest = "", legs = "", feet = "";
            Map<String, Integer> extras = new LinkedHashMap<>();
            double start_hp = 20.0D, start_attack = 1.0D, start_armor, start_spell_power = 1.0D, start_speed = 0.1D, start_mana = 100.0D;
            Map<String, Integer> stats = new LinkedHashMap<>();

            Entry(String id, String name, String mainHand, String offHand, String[] armor, double hp, double attack,
                  double armorValue, double spellPower, double speed, double mana, int... statValues) {
                this.id = id;
                display_name = name;
                main_hand = mainHand;
                off_hand = offHand;
                head = armor[0];
                chest = armor[1];
                legs = armor[2];
                feet = armor[3];
                start_hp = hp;
                start_attack = attack;
                start_armor = armorValue;
                start_spell_power = spellPower;
                start_speed = speed;
                start_mana = mana;
                String[] keys = {"strength", "endurance", "mind", "dexterity", "intelligence", "vitality"};
                // The order is strength, endurance, mind, dexterity, intelligence, vitality, so
                // the warrior's 16, 12, 6, 10, 6, 14 gives strength 16 and vitality 14.
                for (int i = 0; i < keys.length; i++) stats.put(keys[i], statValues[i]);
                extras.put("minecraft:bread", 8);
            }

            CharacterClassData toData() {
                CharacterClassData data = new CharacterClassData();
                data.id = id;
                // An entry without a display name falls back to its id.
                data.displayName = display_name == null ? id : display_name;
                data.mainHand = stack(main_hand, 1);
                data.offHand = stack(off_hand, 1);
                data.armorHead = stack(head, 1);
                data.armorChest = stack(chest, 1);
                data.armorLegs = stack(legs, 1);
                data.armorBoots = stack(feet, 1);
                // Extras that turn into empty stacks (unknown ids or counts of zero or below) are
                // dropped instead of being kept as empty entries; a null count means one.
                if (extras != null) extras.forEach((item, count) -> {
                    ItemStack extra = stack(item, count == null ? 1 : count);
                    if (!extra.m_41619_()) data.extras.add(extra);
                });
                data.startHp = start_hp;
                data.startAttack = start_attack;
                data.startArmor = start_armor;
                data.startSpellPower = start_spell_power;
                data.startSpeed = start_speed;
                data.startMana = start_mana;
                if (stats != null) data.stats.putAll(stats);
                return data;
            }

            private static ItemStack stack(String itemId, int count) {
                // An id that is null, does not give a key, or is not in the item registry, or a
                // count of zero or less, yields the empty stack, so bad config values just leave a
                // slot empty.
                ResourceLocation key = itemId == null ? null : ResourceLocation.m_135820_(itemId);
                Item item = key == null || !ForgeRegistries.ITEMS.containsKey(key) ? null : ForgeRegistries.ITEMS.getValue(key);
                return item == null || count <= 0 ? ItemStack.f_41583_ : new ItemStack(item, count);
            }
        }

        private static List<Entry> defaults() {
            String[] iron = {"minecraft:iron_helmet", "minecraft:iron_chestplate", "minecraft:iron_leggings", "minecraft:iron_boots"};
            String[] leather = {"minecraft:leather_helmet", "minecraft:leather_chestplate", "minecraft:leather_leggings", "minecraft:leather_boots"};
            String[] chain = {"minecraft:chainmail_helmet", "minecraft:chainmail_chestplate", "minecraft:chainmail_leggings", "minecraft:chainmail_boots"};
            // Four empty ids so that a class without armor still passes a full four-element array;
            // each resolves to an empty stack.
            String[] none = {"", "", "", ""};
            return List.of(
                new Entry("warrior", "Warrior", "minecraft:iron_sword", "minecraft:shield", iron, 24, 3, 2, 1, 0.1, 50, 16, 12, 6, 10, 6, 14),
                new Entry("astrologer", "Astrologer", "minecraft:stick", "minecraft:book", leather, 18, 1, 0, 1.2, 0.1, 150, 6, 6, 14, 8, 16, 8),
                new Entry("samurai", "Samurai", "minecraft:iron_sword", "", chain, 20, 4, 1, 1, 0.11, 50, 15, 8, 10, 16, 6, 10),
                new Entry("guardian", "Guardian", "minecraft:iron_axe", "minecraft:shield", iron, 28, 2, 4, 1, 0.095, 50, 12, 18, 8, 6, 6, 16),
                new Entry("default", "Wanderer", "minecraft:stone_sword", "", leather, 20, 2, 0, 1, 0.1, 100, 10, 10, 10, 10, 10, 10),
                new Entry("prisoner", "Prisoner", "minecraft:stick", "", none, 16, 1, 0, 1.1, 0.105, 120, 8, 4, 16, 12, 14, 6),
                new Entry("confessor", "Confessor", "minecraft:golden_sword", "minecraft:book", chain, 22, 2, 1, 1.1, 0.1, 110, 10, 12, 14, 8, 10, 12));
        }

        /** Reads the file, writing the defaults first when it is absent; safe defaults on a read error. */
        public List<CharacterClassData> parse() {
            // The default array is written to the file when it is absent and is returned on any
            // read error.
            Entry[] entries = loadJson("ascendracore_classes.json", defaults().toArray(new Entry[0]), Entry[].class);
            List<CharacterClassData> classes = new ArrayList<>();
            for (Entry entry : entries) {
                // Null entries and entries with a null or blank id are skipped, so one bad entry
                // does not drop the whole list.
                if (entry != null && entry.id != null && !entry.id.isBlank()) classes.add(entry.toData());
            }
            return classes;
        }

        public CharacterClassData find(String classId) {
            // Parses the whole file on every call; with duplicate ids the first matching entry
            // wins, and an unknown id returns null.
            for (CharacterClassData data : parse()) {
                if (data.id.equals(classId)) return data;
            }
            return null;
        }
    }

    /** Sets the base values of the class's start stats; mod attributes only where they are registered. */
    private static void applyClassBase(ServerPlayer player, CharacterClassData data) {
        setBase(player, Attributes.f_22276_, data.startHp);
        setBase(player, Attributes.f_22281_, data.startAttack);
        setBase(player, Attributes.f_22284_, data.startArmor);
        setBase(player, Attributes.f_22279_, data.startSpeed);
        // Attributes looked up by id from another mod's namespace can be missing from the
        // registry; setBase then skips them.
        setBase(player, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks", "spell_power")), data.startSpellPower);
        setBase(player, ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks", "max_mana")), data.startMana);
        // Runs after the new base values, calling m_21153_ with the smaller of m_21223_ and
        // m_21233_.
        player.m_21153_(Math.min(player.m_21223_(), player.m_21233_()));
    }

    private static void setBase(ServerPlayer player, Attribute attribute, double value) {
        // A null attribute or one the player does not have leaves that value untouched.
        AttributeInstance instance = attribute == null ? null : player.m_21051_(attribute);
        if (instance != null) instance.m_22100_(value);
    }

    private static void giveGear(ServerPlayer player, CharacterClassData data) {
        // Starts as a copy of the extras, so items that cannot be equipped are added without
        // changing the class data's own list.
        List<ItemStack> rest = new ArrayList<>(data.extras);
        // Armor is handed out before the hand items; each goes into its slot only when that slot
        // is empty.
        equip(player, EquipmentSlot.HEAD, data.armorHead, rest);
        equip(player, EquipmentSlot.CHEST, data.armorChest, rest);
        equip(player, EquipmentSlot.LEGS, data.armorLegs, rest);
        equip(player, EquipmentSlot.FEET, data.armorBoots, rest);
        equip(player, EquipmentSlot.MAINHAND, data.mainHand, rest);
        equip(player, EquipmentSlot.OFFHAND, data.offHand, rest);
        for (ItemStack stack : rest) {
            // Copies so the insert works on the copy; whatever m_36054_ could not place stays in
            // it and is passed to m_36176_.
            ItemStack copy = stack.m_41777_();
            player.m_150109_().m_36054_(copy);
            if (!copy.m_41619_()) player.m_36176_(copy, false);
        }
    }

    private static void equip(ServerPlayer player, EquipmentSlot slot, ItemStack stack, List<ItemStack> rest) {
        if (stack.m_41619_()) return;
        // An occupied slot is never overwritten; the stack moves to rest and reaches the inventory
        // instead.
        if (player.m_6844_(slot).m_41619_()) player.m_8061_(slot, stack.m_41777_());
        else rest.add(stack);
    }

    public static class ChooseClassC2SPacket {
        private final String classId;

        public ChooseClassC2SPacket(String classId) {
            // Stores the empty string for null, so encode always has a string to write.
            this.classId = classId == null ? "" : classId;
        }

        public static void encode(ChooseClassC2SPacket msg, FriendlyByteBuf buf) {
            buf.m_130070_(msg.classId);
        }

        public static ChooseClassC2SPacket decode(FriendlyByteBuf buf) {
            return new ChooseClassC2SPacket(buf.m_130277_());
        }

        public static void handle(ChooseClassC2SPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;
                PlayerStats stats = getStats(player);
                // A second choice and ids the server does not know are ignored.
                CharacterClassData data = stats.isClassChosen() ? null : CLASS_CONFIG.find(msg.classId);
                if (data == null) return;
                // Order matters: stats are stored first, then gear, base values and passives, and
                // the sync goes last so the client receives the final state.
                stats.setClass(data.id, data.stats);
                giveGear(player, data);
                applyClassBase(player, data);
                ClassPassives.apply(player, data.id);
                syncToClient(player);
            });
            ctx.setPacketHandled(true);
        }
    }

    // ===== Respec scroll =====

    public static boolean isRespecItem(ItemStack stack) {
        // Compares the item itself, so any respec scroll stack matches, whatever its count or tag.
        return !stack.m_41619_() && stack.m_41720_() == RESPEC_SCROLL.get();
    }

    /** Using the scroll clears the class and its stats, so the class screen opens again. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only the server-side player acts; on the client side the event passes through unchanged.
        if (!isRespecItem(event.getItemStack()) || !(event.getEntity() instanceof ServerPlayer player)) return;
        getStats(player).clearClass();
        // Called with a null class id after the class has been cleared.
        ClassPassives.apply(player, null);
        // Exactly one scroll is used up per use.
        event.getItemStack().m_41774_(1);
        syncToClient(player);
        // Canceling with SUCCESS stops the item's own use and any further handling of the event.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    // ===== Client =====

    @Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientModEvents {
        private ClientModEvents() {}

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Ties the reforge menu type to its screen; this must happen at client setup, after
            // registration.
            MenuScreens.m_96206_(ReforgeSystem.REFORGE_MENU.get(), ReforgeScreen::new);
            OpenNpcUiS2CPacket.setupClientHandler();
            DiscoveryToastS2CPacket.setupClientHandler();
            ItemShopConfig.load();
        }

        @SubscribeEvent
        public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(CUSTOM_NPC.get(), CustomNpcRenderer::new);
        }
    }

    /** The client's copy of the server's flags, fed by the stats sync. */
    @Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ClientForgeEvents {
        /**
         * False until the first stats sync arrives, so onClientTick does not open screens before
         * the server state is known.
         */
        private static boolean synced;
        private static boolean classChosen;
        private static boolean difficultyChosen;

        private ClientForgeEvents() {}

        public static boolean isClassChosenPerServer() { return classChosen; }

        public static boolean isDifficultyChosenPerServer() { return difficultyChosen; }

        static void applySync(CompoundTag tag) {
            Player player = Minecraft.m_91087_().f_91074_;
            // The local player's capability is only updated when a player exists, but the flags
            // are copied either way.
            if (player != null) getStats(player).load(tag);
            classChosen = tag.m_128471_("ClassChosen");
            difficultyChosen = tag.m_128471_("DifficultyChosen");
            synced = true;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Acts only at the end of a tick, after a sync, with a local player and while f_91080_
            // is null, so an open screen is never replaced.
            if (event.phase != TickEvent.Phase.END || !synced || minecraft.f_91074_ == null || minecraft.f_91080_ != null) return;
            // The difficulty screen comes first; the class screen is only considered once a
            // difficulty has been chosen.
            if (!difficultyChosen) minecraft.m_91152_(new DifficultyChooseScreen());
            else if (CharacterChooseScreen.shouldOpen()) minecraft.m_91152_(new CharacterChooseScreen());
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Resets the flags so that the next server's screens depend only on its own sync and
            // not on values from the previous server.
            synced = false;
            classChosen = false;
            difficultyChosen = false;
            DiscoveryToastOverlay.clear();
            NpcSkinManager.clear();
        }

        @SubscribeEvent
        public static void onRenderNameTag(RenderNameTagEvent event) {
            // When renderLevelTag returns true, the event's result is set to DENY.
            if (MobLevelSystem.ClientNameplate.renderLevelTag(event.getEntity(), event.getContent(),
                    event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight())) {
                event.setResult(Event.Result.DENY);
            }
        }
    }
}
