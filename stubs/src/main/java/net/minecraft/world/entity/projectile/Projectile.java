// Stand-in for net.minecraft.world.entity.projectile.Projectile (host API), written for this project.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;
    @Nullable private UUID ownerUUID;
    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public void m_5602_(@Nullable Entity owner) { this.owner = owner; this.ownerUUID = owner == null ? null : owner.m_20148_(); }
    /**
     * This stub returns only an owner set through m_5602_, so an owner UUID loaded from NBT is
     * never resolved. Minecraft looks that UUID up in the server level.
     */
    @Nullable public Entity m_19749_() { return owner; }
    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner"); }
}
