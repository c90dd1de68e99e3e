// Stand-in for net.minecraft.world.entity.player.Player (host API), written for this project.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

public class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final GameProfile gameProfile;
    protected GameType gameModeInternal = GameType.SURVIVAL;
    protected int containerCounter;
    public int experienceLevel;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.gameProfile = new GameProfile(uuid, name);
        this.f_19820_ = uuid;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    public GameProfile m_36316_() { return gameProfile; }
    public String m_6302_() { return gameProfile.getName(); }
    @Override protected Component m_5677_() { return Component.m_237113_(gameProfile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public void m_6885_() { }
    @Override public boolean m_6673_(DamageSource s) {
        return super.m_6673_(s) || (abilities.f_35934_ && !s.m_276093_(DamageTypes.f_286979_) && !s.m_276093_(DamageTypes.OUT_OF_WORLD));
    }
    public boolean m_7500_() { return gameModeInternal == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameModeInternal == GameType.SPECTATOR; }
    public GameType gameModeInternal() { return gameModeInternal; }
    public void setGameModeInternal(GameType type) { gameModeInternal = type; type.m_46398_(abilities); m_6885_(); }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * The dropped entity gets no throw velocity in this stub, unlike Minecraft, which gives it a
     * motion.
     */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        if (includeThrowerName) e.m_32052_(m_20148_());
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }

    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }
    public void m_6915_() { f_36096_.m_6877_(this); f_36096_ = f_36095_; }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void m_5661_(Component message, boolean actionBar) { m_213846_(message); }

    /**
     * Damage in this stub is only the attack-damage attribute, multiplied by the critical-hit
     * event's modifier when the hit is critical. Minecraft also scales damage by attack cooldown,
     * adds enchantment bonus, knockback, sweep and sprint handling, and its own critical test also
     * checks cooldown, climbing, water, blindness and sprinting.
     */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean vanillaCrit = f_19789_ > 0.0F && !m_20096_() && !m_20159_() && target instanceof LivingEntity;
        CriticalHitEvent crit = new CriticalHitEvent(this, target, 1.5F, vanillaCrit);
        MinecraftForge.EVENT_BUS.post(crit);
        boolean isCrit = crit.getResult() == Event.Result.ALLOW || (vanillaCrit && crit.getResult() == Event.Result.DEFAULT);
        if (isCrit) damage *= crit.getDamageModifier();
        target.m_6469_(m_269291_().playerAttack(this), damage);
        m_6703_(target instanceof LivingEntity l ? l : m_21188_());
    }

    /**
     * If the target returns PASS, this stub returns PASS. Minecraft would then try the held item's
     * own interaction with the living entity.
     */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract ev = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        return target.m_6096_(this, hand);
    }

    /**
     * In this stub the inventory is saved as a compound keyed by slot index, and only inventory,
     * selected slot, game mode and abilities are written. Minecraft saves a list of entries with
     * Slot bytes, plus experience, food and other player data.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag inv = new CompoundTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (!s.m_41619_()) inv.m_128365_(String.valueOf(i), s.save(new CompoundTag()));
        }
        tag.m_128365_("Inventory", inv);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("playerGameType", gameModeInternal.m_46392_());
        abilities.m_35945_(tag);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag inv = tag.m_128469_("Inventory");
        for (int i = 0; i < inventory.m_6643_(); i++)
            inventory.m_6836_(i, inv.m_128441_(String.valueOf(i)) ? ItemStack.of(inv.m_128469_(String.valueOf(i))) : ItemStack.f_41583_);
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        if (tag.m_128441_("playerGameType")) gameModeInternal = GameType.m_46393_(tag.m_128451_("playerGameType"));
        abilities.m_35950_(tag);
    }
}
