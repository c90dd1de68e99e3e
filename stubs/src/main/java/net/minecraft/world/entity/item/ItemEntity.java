// Stand-in for net.minecraft.world.entity.item.ItemEntity (host API), written for this project.
package net.minecraft.world.entity.item;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Each tick counts the pickup delay down, except for the never-pickup value 32767, and removes the
 * entity once its stack is empty or its age reaches 6000. On touch, the stack goes into the
 * player's inventory unless it is the client side, a delay remains, another target is set, or the
 * pickup event stops it. Unlike the game, it saves no target and records no pickup stats.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;
    @Nullable private UUID thrower;
    @Nullable private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    @Override protected void m_8097_() { }
    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32010_(int delay) { pickupDelay = delay; }
    public void m_32061_() { pickupDelay = 0; }
    public void m_32064_() { pickupDelay = 32767; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public int pickupDelayInternal() { return pickupDelay; }
    @Nullable public UUID m_32056_() { return thrower; }
    public void m_32052_(@Nullable UUID thrower) { this.thrower = thrower; }
    public void m_266426_(@Nullable UUID target) { this.target = target; }
    public int m_32059_() { return age; }
    @Override protected Component m_5677_() { return item.m_41619_() ? super.m_5677_() : item.m_41786_(); }

    @Override public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        age++;
        if (item.m_41619_() || age >= 6000) m_146870_();
    }

    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        if (target != null && !target.equals(player.m_20148_())) return;
        EntityItemPickupEvent ev = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        if (ev.getResult() == Event.Result.DENY) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.save(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        item = tag.m_128441_("Item") ? ItemStack.of(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
