// Stand-in for net.minecraft.world.entity.Entity (host API), written for this project.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.jetbrains.annotations.Nullable;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * Unlike Minecraft, which posts an EntityConstructing event on the Forge bus before gathering
 * capabilities, this stub posts no event, and a null type falls back to 0.6 by 1.8 here instead of
 * failing.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public static final String PERSISTENT_DATA_TAG = "ForgeData";
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean m_146965_() { return destroy; }
    }

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private AABB bb;
    private EntityDimensions dimensions;
    public int f_19797_;
    protected final SynchedEntityData f_19804_;
    public float f_19789_;
    public boolean f_19864_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private CompoundTag persistentData;
    @Nullable private Component customName;
    private boolean customNameVisible;
    @Nullable private RemovalReason removalReason;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invisible;
    private boolean silent;
    private boolean noGravity;
    private boolean shiftKeyDown;
    @Nullable private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19820_ = UUID.randomUUID();
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
        this.gatherCapabilities();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    public String m_20149_() { return f_19820_.toString(); }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public RandomSource m_217043_() { return f_19796_; }
    @Nullable public net.minecraft.server.MinecraftServer m_20194_() {
        return level instanceof net.minecraft.server.level.ServerLevel sl ? sl.m_7654_() : null;
    }
    public DamageSources m_269291_() { return DamageSources.get(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + m_20192_(); }
    public float m_20192_() { return dimensions.f_20378_ * (this instanceof Player ? 0.9F : 0.85F); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB bb) { this.bb = bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = dimensions.f_20377_ / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot); m_146926_(xRot); m_6034_(x, y, z);
        this.f_19859_ = this.yRot; this.f_19860_ = this.xRot;
    }
    public void m_20219_(Vec3 pos) { m_146884_(pos); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_6027_(double x, double y, double z) { m_6021_(x, y, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /**
     * Pitch is clamped to -90..90 here, whereas Minecraft's setter stores any finite value and
     * leaves clamping to the movers that do it.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90F, Math.min(90F, xRot)); }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) { }
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.m_90377_(this);
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -(Math.atan2(dy, h) * 180.0 / Math.PI));
        m_146922_((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        m_5616_(yRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }

    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    protected Component m_5677_() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    /**
     * Minecraft's display name also applies team formatting and adds a hover event and insertion
     * text; here it is the bare name.
     */
    public Component m_5446_() { return m_7755_(); }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public boolean m_20151_() { return customNameVisible; }
    public boolean m_6052_() { return customNameVisible; }
    public void m_213846_(Component message) { }

    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_146910_() { return removalReason != null; }
    @Nullable public RemovalReason m_146911_() { return removalReason; }
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.m_146965_()) invalidateCaps();
    }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void revive() { removalReason = null; reviveCaps(); }
    public boolean m_5833_() { return false; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    /**
     * There is no team check, unlike Minecraft, where teammates who can see friendly invisibles
     * still see this entity.
     */
    public boolean m_20177_(Player player) { return player.m_5833_() ? false : invisible; }
    public boolean m_20163_() { return shiftKeyDown; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean shift) { this.shiftKeyDown = shift; }
    public float m_278726_() { return dimensions.f_20378_ + 0.5F; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    /**
     * In Minecraft, fire protection armour shortens this for living entities; here every entity
     * gets the full seconds times 20.
     */
    public void m_20254_(int seconds) { int t = seconds * 20; if (remainingFireTicks < t) remainingFireTicks = t; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public int m_20094_() { return remainingFireTicks; }
    public void m_20095_() { remainingFireTicks = 0; }
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public boolean m_146890_() { return ticksFrozen >= 140; }

    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    /**
     * This always succeeds and only records the vehicle, while Minecraft checks whether riding is
     * allowed and adds the rider to the vehicle's passengers.
     */
    public boolean m_20329_(Entity vehicle) { this.vehicle = vehicle; return true; }
    public void m_8127_() { vehicle = null; }

    public boolean m_6094_() { return false; }
    public void m_5997_(double dx, double dy, double dz) { deltaMovement = deltaMovement.m_82520_(dx, dy, dz); }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Only removal counts here; Minecraft also honours the invulnerable flag and fire immunity.
     */
    public boolean m_6673_(DamageSource source) { return removalReason != null; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6087_() { return false; }
    public boolean m_6097_() { return true; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() { m_6075_(); }
    /**
     * This only advances rotation history, the fire countdown and the tick count, with no burning,
     * freezing or lava handling, and Minecraft bumps the tick count in the server level rather
     * than here.
     */
    public void m_6075_() {
        f_19859_ = yRot; f_19860_ = xRot;
        if (remainingFireTicks > 0) remainingFireTicks--;
        f_19797_++;
    }

    /**
     * Keys such as PosX, MotionX and Yaw differ from Minecraft's Pos, Motion and Rotation lists,
     * so these tags do not match real saves.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128347_("PosX", x); tag.m_128347_("PosY", y); tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("Yaw", yRot); tag.m_128347_("Pitch", xRot);
        tag.m_128347_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (persistentData != null) tag.m_128365_(PERSISTENT_DATA_TAG, persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    public boolean m_20223_(CompoundTag tag) {
        // Only the destroy flag is checked; Minecraft's removal reasons also carry a save flag
        // that keeps entities unloaded with a player or moved to another dimension out of saves.
        if (removalReason != null && removalReason.m_146965_()) return false;
        String id = m_20078_();
        if (id == null) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    /**
     * There is no serializable check, so types Minecraft never saves, such as the player, still
     * get a registry id here.
     */
    @Nullable public final String m_20078_() {
        if (type == null) return null;
        var key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type);
        return key == null ? null : key.toString();
    }

    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = (float) tag.m_128459_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        onGround = tag.m_128471_("OnGround");
        invisible = tag.m_128471_("Invisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_(PERSISTENT_DATA_TAG)) persistentData = tag.m_128469_(PERSISTENT_DATA_TAG).m_6426_();
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    public void m_20361_(Entity original) {
        CompoundTag tag = original.m_20240_(new CompoundTag());
        tag.m_128473_("Dimension");
        m_20258_(tag);
    }

    public void refreshDimensionsInternal(EntityDimensions d) { this.dimensions = d; m_6034_(x, y, z); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
