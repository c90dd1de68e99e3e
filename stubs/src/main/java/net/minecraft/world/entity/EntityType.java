// Stand-in for net.minecraft.world.entity.EntityType (host API), written for this project.
package net.minecraft.world.entity;

import java.util.Optional;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only six types are registered, as the static fields load, so loading a tag with any other id
 * gives an empty result.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<Zombie> f_20501_ = register("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Arrow> f_20548_ = register("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon", Builder.<EnderDragon>m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20699_(16.0F, 8.0F));
    public static final EntityType<WitherBoss> f_20496_ = register("wither", Builder.<WitherBoss>m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20699_(0.9F, 3.5F));

    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String builtId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String builtId) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.builtId = builtId;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    @Nullable public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        Entity e = type == null ? null : type.m_20615_(level);
        if (e != null) e.m_20258_(tag);
        return Optional.ofNullable(e);
    }
    public MobCategory m_20674_() { return category; }
    public EntityDimensions m_20680_() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public float m_20679_() { return dimensions.f_20378_; }
    public String m_20675_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.') : "entity.minecraft." + builtId;
    }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }
    @Override public String toString() { ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this); return key != null ? key.toString() : builtId; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((t, l) -> null, category); }
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        /**
         * This setter and the tracking range and update interval setters below store nothing and
         * ignore their arguments, unlike Minecraft's builder.
         */
        public Builder<T> m_20719_() { return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, id); }
    }
}
