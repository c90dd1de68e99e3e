/*
 * Defines a stationary NPC mob whose custom-NPC flag, skin UUID and function id live in synced
 * entity data, while its home coordinates are plain fields. setupNpc fills all of these, and
 * m_7380_ and m_7378_ store and restore them in a CompoundTag under the TAG_ keys. On each
 * server-side m_8119_ call for a flagged entity, it returns to home, turns toward the nearest
 * player within 12 every fourth f_19797_ value, and refills health to m_21233_. The methods that
 * take a DamageSource return false, and several other overrides ignore their input.
 */
package me.odin.ascendracore;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class CustomNpcEntity extends PathfinderMob {
   /**
    * m_7380_ writes and m_7378_ reads these keys, so a renamed key makes saved NPCs lose that value.
    */
   private static final String TAG_NPC = "AscendraCustomNpc";
   private static final String TAG_HOME_X = "AscendraNpcHomeX";
   private static final String TAG_HOME_Y = "AscendraNpcHomeY";
   private static final String TAG_HOME_Z = "AscendraNpcHomeZ";
   private static final String TAG_SKIN_UUID = "AscendraNpcSkinUuid";
   private static final String TAG_FUNCTION = "AscendraNpcFunction";
   /**
    * Registered with defaults in m_8097_. getSkinUuid, getNpcFunction and isCustomNpc read these
    * accessors, and the renderer reads them through those getters.
    */
   private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NPC = SynchedEntityData.m_135353_(CustomNpcEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Optional<UUID>> DATA_SKIN_UUID = SynchedEntityData.m_135353_(CustomNpcEntity.class, EntityDataSerializers.f_135041_);
   private static final EntityDataAccessor<String> DATA_FUNCTION = SynchedEntityData.m_135353_(CustomNpcEntity.class, EntityDataSerializers.f_135030_);
   /**
    * The home coordinates are not synced entity data. Only setupNpc and m_7378_ assign them, so
    * they stay 0.0 until one of those runs.
    */
   private double homeX;
   private double homeY;
   private double homeZ;

   /**
    * setupNpc and m_7378_ repeat the m_21530_ and m_21557_(true) calls, so the same state holds
    * whether the entity was built, set up or loaded.
    */
   public CustomNpcEntity(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
      this.f_21365_ = new LookControl(this);
      this.m_21530_();
      this.m_21557_(true);
      this.f_21364_ = 0;
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1000.0).m_22268_(Attributes.f_22279_, 0.0).m_22268_(Attributes.f_22277_, 16.0).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 0.0);
   }

   /**
    * The flag starts false, so m_8119_ skips all NPC logic until setupNpc or a loaded tag sets it.
    * The empty skin makes getSkinUuid return null.
    */
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(DATA_CUSTOM_NPC, false);
      this.f_19804_.m_135372_(DATA_SKIN_UUID, Optional.empty());
      this.f_19804_.m_135372_(DATA_FUNCTION, NpcFunction.NONE.id());
   }

   protected void m_8099_() {
      // These goals are added whether or not the flag is set. For flagged NPCs, m_8119_ also aims
      // the look itself.
      this.f_21345_.m_25352_(0, new FloatGoal(this));
      this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 12.0F));
      this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
   }

   public void m_8119_() {
      super.m_8119_();
      // Both conditions must hold. When f_46443_ is true, or the entity was never set up, only
      // super.m_8119_ runs.
      if (!this.m_9236_().f_46443_ && this.isCustomNpc()) {
         // Keep the NPC pinned at its home position
         this.m_20334_(0.0, 0.0, 0.0);
         this.m_20095_();
         // Drift at or below 0.01 is left alone, which avoids a m_6021_ call on every pass.
         if (this.m_20275_(this.homeX, this.homeY, this.homeZ) > 0.01) {
            this.m_6021_(this.homeX, this.homeY, this.homeZ);
         }

         // Runs only when f_19797_ is a multiple of 4 (0, 4, 8, ...), so the nearest-player lookup
         // happens on a quarter of the calls. The 12.0 range matches LookAtPlayerGoal.
         if (this.f_19797_ % 4 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            Player nearest = sl.m_45930_(this, 12.0);
            if (nearest != null) {
               this.m_7618_(EntityAnchorArgument.Anchor.EYES, nearest.m_146892_());
               this.m_21563_().m_24960_(nearest, 30.0F, 30.0F);
            }
         }

         // Any drop below m_21233_ is refilled on the next call, on top of m_6469_ and m_142535_
         // returning false.
         if (this.m_21223_() < this.m_21233_()) {
            this.m_21153_(this.m_21233_());
         }

      }
   }

   /**
    * Null inputs are replaced rather than rejected: a null function becomes NONE, a null name
    * becomes "NPC", and a null skin is stored as Optional.empty(). For example, setupNpc(null,
    * null, null, 5, 64, 5) gives an NPC named "NPC" with no skin, pinned at (5, 64, 5).
    */
   public void setupNpc(String displayName, UUID skinUuid, NpcFunction function, double x, double y, double z) {
      NpcFunction safeFunction = function == null ? NpcFunction.NONE : function;
      this.homeX = x;
      this.homeY = y;
      this.homeZ = z;
      this.f_19804_.m_135381_(DATA_CUSTOM_NPC, true);
      this.f_19804_.m_135381_(DATA_SKIN_UUID, Optional.ofNullable(skinUuid));
      this.f_19804_.m_135381_(DATA_FUNCTION, safeFunction.id());
      this.m_6593_(Component.m_237113_(displayName == null ? "NPC" : displayName));
      this.m_20340_(true);
      this.m_21530_();
      this.m_21557_(true);
   }

   public boolean isCustomNpc() {
      return this.f_19804_.m_135370_(DATA_CUSTOM_NPC);
   }

   public UUID getSkinUuid() {
      return this.f_19804_.m_135370_(DATA_SKIN_UUID).orElse(null);
   }

   public NpcFunction getNpcFunction() {
      return NpcFunction.fromId(this.f_19804_.m_135370_(DATA_FUNCTION));
   }

   /**
    * Returns false for every source and amount, and nothing else happens.
    */
   public boolean m_6469_(@NotNull DamageSource source, float amount) {
      return false;
   }

   public boolean m_6094_() {
      return false;
   }

   /**
    * The empty bodies here and in the next two methods discard their arguments and take no action.
    */
   protected void m_7324_(@NotNull Entity entity) {
   }

   public void m_5997_(double x, double y, double z) {
   }

   protected void m_6138_() {
   }

   public boolean m_142535_(float distance, float damageMultiplier, @NotNull DamageSource source) {
      return false;
   }

   public boolean m_6785_(double distanceToClosestPlayer) {
      return false;
   }

   /**
    * The skin key is written only when a UUID is present, so readSkinUuid must handle a missing
    * key.
    */
   public void m_7380_(@NotNull CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128379_(TAG_NPC, this.isCustomNpc());
      tag.m_128347_(TAG_HOME_X, this.homeX);
      tag.m_128347_(TAG_HOME_Y, this.homeY);
      tag.m_128347_(TAG_HOME_Z, this.homeZ);
      this.getSkinUuidOptional().ifPresent((uuid) -> tag.m_128362_(TAG_SKIN_UUID, uuid));
      tag.m_128359_(TAG_FUNCTION, this.f_19804_.m_135370_(DATA_FUNCTION));
   }

   public void m_7378_(@NotNull CompoundTag tag) {
      super.m_7378_(tag);
      this.f_19804_.m_135381_(DATA_CUSTOM_NPC, tag.m_128471_(TAG_NPC));
      this.homeX = tag.m_128459_(TAG_HOME_X);
      this.homeY = tag.m_128459_(TAG_HOME_Y);
      this.homeZ = tag.m_128459_(TAG_HOME_Z);
      this.f_19804_.m_135381_(DATA_SKIN_UUID, readSkinUuid(tag));
      // A missing function key falls back to NONE. A present one is passed through
      // NpcFunction.fromId and back to id() before it is stored.
      this.f_19804_.m_135381_(DATA_FUNCTION, tag.m_128441_(TAG_FUNCTION) ? NpcFunction.fromId(tag.m_128461_(TAG_FUNCTION)).id() : NpcFunction.NONE.id());
      this.m_21530_();
      this.m_21557_(true);
   }

   private Optional<UUID> getSkinUuidOptional() {
      return this.f_19804_.m_135370_(DATA_SKIN_UUID);
   }

   /**
    * Handles three cases. A missing key gives empty. A key that m_128403_ accepts is read with
    * m_128342_. Otherwise the key is read as a string, where blank gives empty and text like
    * "not-a-uuid" makes UUID.fromString throw IllegalArgumentException, which also gives empty.
    */
   private static Optional<UUID> readSkinUuid(CompoundTag tag) {
      if (!tag.m_128441_(TAG_SKIN_UUID)) {
         return Optional.empty();
      } else {
         try {
            if (tag.m_128403_(TAG_SKIN_UUID)) {
               return Optional.of(tag.m_128342_(TAG_SKIN_UUID));
            } else {
               String value = tag.m_128461_(TAG_SKIN_UUID);
               return value.isBlank() ? Optional.empty() : Optional.of(UUID.fromString(value));
            }
         } catch (IllegalArgumentException ex) {
            return Optional.empty();
         }
      }
   }
}
