// Stand-in for net.minecraft.world.entity.LivingEntity (host API), written for this project.
package net.minecraft.world.entity;

import java.util.*;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] handItems = { ItemStack.f_41583_, ItemStack.f_41583_ };
    private final ItemStack[] armorItems = { ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_ };
    private float health;
    protected boolean f_20890_;
    public int f_20919_;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    @Nullable protected Player f_20888_;
    protected int f_20889_;
    @Nullable private DamageSource lastDamageSource;
    @Nullable private LivingEntity lastHurtByMob;
    public float lastHurtInternal;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = (float) m_21133_(Attributes.f_22276_);
        this.f_20885_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override protected void m_8097_() { }

    public AttributeMap m_21204_() { return attributes; }
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public double m_21172_(Attribute a) { return attributes.m_22185_(a); }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); }
    /**
     * No LivingHealEvent is posted, unlike Minecraft, so listeners cannot change or cancel
     * healing.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public MobType m_6336_() { return MobType.f_21640_; }
    /**
     * This only compares levels; Minecraft traces a ray between eye positions, so walls block
     * sight there.
     */
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_(); }
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
    public boolean m_6117_() { return false; }
    public boolean m_21254_() { return false; }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack; else armorItems[slot.m_20749_()] = stack;
    }
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> l = new ArrayList<>();
        for (EquipmentSlot s : new EquipmentSlot[] { EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD }) l.add(m_6844_(s));
        return l;
    }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    /**
     * This skips Minecraft's applicability check, the Forge added event and the effect's attribute
     * modifiers.
     */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) { activeEffects.put(effect.m_19544_(), new MobEffectInstance(effect)); return true; }
        return old.m_19558_(effect);
    }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }
    public boolean m_21219_() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }

    @Nullable public DamageSource m_21225_() { return lastDamageSource; }
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public void m_6703_(@Nullable LivingEntity mob) { lastHurtByMob = mob; }
    @Nullable public Player lastHurtByPlayerInternal() { return f_20888_; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_21224_() || m_6673_(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(dmg)) return false;
        amount = dmg.getAmount();
        if (amount <= 0) return false;
        lastDamageSource = source;
        lastHurtInternal = amount;
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player p) { f_20888_ = p; f_20889_ = 100; }
        if (attacker instanceof LivingEntity l) lastHurtByMob = l;
        float before = health;
        m_21153_(health - amount);
        if (attacker != null) {
            double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
            m_147240_(0.4, dx, dz);
        }
        if (m_21224_()) {
            if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
                if (m_21224_()) health = before;
            } else {
                m_6667_(source);
            }
        }
        return true;
    }

    /**
     * Minecraft halves and keeps the existing motion and lifts only when on the ground; here
     * motion is replaced outright, with a fixed 0.4 upward.
     */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent ev = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        strength = ev.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0) return;
        double len = Math.sqrt(ev.getRatioX() * ev.getRatioX() + ev.getRatioZ() * ev.getRatioZ());
        if (len < 1.0E-5) return;
        f_19864_ = true;
        m_20334_(-ev.getRatioX() / len * strength, 0.4, -ev.getRatioZ() / len * strength);
    }

    /**
     * Minecraft keeps the body until its death animation ends and also drops experience and
     * credits the killer; here removal is immediate.
     */
    public void m_6667_(DamageSource source) {
        if (f_20890_) return;
        f_20890_ = true;
        if (!m_9236_().f_46443_) m_6668_(source);
        if (!(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    /**
     * No loot table is rolled, so modifiers see only the stacks from the hook below, and the drops
     * event always reports a looting level of 0.
     */
    protected void m_6668_(DamageSource source) {
        List<ItemStack> stacks = new ArrayList<>();
        deathLootInternal(source, stacks);
        List<ItemStack> loot = stacks;
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        if (typeId != null && !(this instanceof Player)) {
            LootContext ctx = new LootContext.Builder(m_9236_()).withParameter(LootContextParams.f_81455_, (Entity) this)
                    .withParameter(LootContextParams.f_81457_, source).withOptionalParameter(LootContextParams.f_81456_, f_20889_ > 0 ? f_20888_ : null)
                    .withQueriedLootTableId(new ResourceLocation(typeId.m_135827_(), "entities/" + typeId.m_135815_())).create();
            loot = LootModifierManager.apply(new ObjectArrayList<>(stacks), ctx);
        }
        Collection<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : loot) if (!s.m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), s));
        LivingDropsEvent ev = new LivingDropsEvent(this, source, drops, 0, f_20889_ > 0);
        if (!MinecraftForge.EVENT_BUS.post(ev)) for (ItemEntity e : ev.getDrops()) m_9236_().m_7967_(e);
    }

    protected void deathLootInternal(DamageSource source, List<ItemStack> out) { }

    protected void m_6138_() { }
    protected void m_7324_(Entity entity) { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_20889_ > 0) f_20889_--;
        if (m_21224_()) f_20919_++;
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tickInternal()) it.remove();
        f_20886_ = f_20885_;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128347_("Health", health);
        tag.m_128365_("Attributes", attributes.m_22180_());
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance e : activeEffects.values()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_());
            if (id != null) effects.m_128365_(id.toString(), e.m_19555_(new CompoundTag()));
        }
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) attributes.m_22168_(tag.m_128469_("Attributes"));
        CompoundTag effects = tag.m_128469_("ActiveEffects");
        for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (id != null && effects.m_128441_(id.toString())) activeEffects.put(effect, MobEffectInstance.m_19560_(effect, effects.m_128469_(id.toString())));
        }
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
    }
}
