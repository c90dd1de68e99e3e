package me.odin.ascendracore;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom kill-burst particles, registered on the Forge particle system.
 *
 * <ul>
 *   <li>{@link #KILL_SPARK} – small burst for normal kills.</li>
 *   <li>{@link #BOSS_KILL_SPARK} – larger burst for boss kills.</li>
 * </ul>
 *
 * Each particle is tinted by the style it was registered with and lerps from a
 * start colour to an end colour over its life.
 */
public final class KillParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "ascendracore");

    public static final RegistryObject<SimpleParticleType> KILL_SPARK =
            PARTICLE_TYPES.register("kill_spark", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BOSS_KILL_SPARK =
            PARTICLE_TYPES.register("boss_kill_spark", () -> new SimpleParticleType(false));

    private KillParticles() {}

    /** Wires the particle factories up on the client only. */
    @Mod.EventBusSubscriber(modid = "ascendracore", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Client {
        private Client() {}

        @SubscribeEvent
        public static void onRegisterProviders(RegisterParticleProvidersEvent event) {
            // Normal kills: warm pale-yellow spark that fades to orange.
            event.registerSpriteSet(KILL_SPARK.get(),
                    sprites -> new SparkProvider(sprites, 1.0f, 1.0f, 0.92f, 0.62f, 1.0f, 0.62f, 0.22f));

            // Boss kills: bigger spark that shifts from rose to violet.
            event.registerSpriteSet(BOSS_KILL_SPARK.get(),
                    sprites -> new SparkProvider(sprites, 2.1f, 1.0f, 0.40f, 0.45f,
                            0.62f, 0.32f, 1.0f));
        }

        @OnlyIn(Dist.CLIENT)
        private record SparkProvider(
                SpriteSet sprites,
                float sizeScale,
                // start colour (r,g,b) and end colour (r,g,b) the particle lerps toward over its life
                float r0, float g0, float b0,
                float r1, float g1, float b1
        ) implements ParticleProvider<SimpleParticleType> {
            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                    double dx, double dy, double dz) {
                // All tint and size values come from the provider, so both particle types share
                // one class.
                return new SparkParticle(level, x, y, z, dx, dy, dz, this);
            }
        }

        /**
         * A single spark: pops up out of the spawn point and drifts slowly upward,
         * spinning gently while it shrinks and fades.
         */
        @OnlyIn(Dist.CLIENT)
        private static final class SparkParticle extends TextureSheetParticle {

            private final SparkProvider style;
            private final float spin;

            SparkParticle(ClientLevel level, double x, double y, double z,
                          double dx, double dy, double dz, SparkProvider style) {
                super(level, x, y, z);
                this.style = style;

                // damped vertical speed plus a small upward kick
                this.f_107215_ = dx;
                // Example: dy 0.1 becomes 0.1 * 0.6 + 0.04 = 0.10, so even dy 0 still rises at
                // 0.04.
                this.f_107216_ = dy * 0.6 + 0.04;
                this.f_107217_ = dz;

                // Normal sparks get 0.14 times a random factor; boss sparks get 2.1 times that.
                this.f_107663_ = 0.14f * style.sizeScale * (0.8f + this.f_107223_.m_188501_() * 0.6f);
                this.f_107225_ = 16 + this.f_107223_.m_188503_(12);       // ~0.8 – 1.4s
                this.f_172258_ = 0.9f;                                      // some friction in air
                this.f_107226_ = -0.04f;                                    // slight negative gravity, drifts upward
                this.f_107219_ = false;                                     // no block collision

                this.f_107231_ = this.f_107223_.m_188501_() * (float) Math.PI * 2.0f;
                // Starting both values equal avoids a jump on the first frame.
                this.f_107204_ = this.f_107231_;
                this.spin = (this.f_107223_.m_188501_() - 0.5f) * 0.22f;

                m_107253_(style.r0, style.g0, style.b0);
                m_108335_(style.sprites);
            }

            @Override
            public void m_5989_() {
                super.m_5989_();

                // The copy has to come before the increment, so f_107204_ always holds the value
                // from one tick earlier.
                this.f_107204_ = this.f_107231_;
                this.f_107231_ += this.spin;

                // colour lerp start -> end across life
                float t = Mth.m_14036_((float) this.f_107224_ / this.f_107225_, 0.0f, 1.0f);
                this.f_107227_ = Mth.m_14179_(t, style.r0, style.r1);
                this.f_107228_ = Mth.m_14179_(t, style.g0, style.g1);
                this.f_107229_ = Mth.m_14179_(t, style.b0, style.b1);

                // fade out over the last ~6 ticks so it doesn't pop
                int fadeTicks = 6;
                // With lifetime 20, f_107230_ drops from 0.83 at age 15 to 0.17 at age 19, and is
                // clamped at 0.
                if (this.f_107224_ > this.f_107225_ - fadeTicks) {
                    float remaining = (this.f_107225_ - this.f_107224_);
                    this.f_107230_ = Math.max(0.0f, remaining / fadeTicks);
                }
            }

            @Override
            public float m_5902_(float partialTicks) {
                // shrink a touch as it ages so it feels like it's burning off
                float t = Mth.m_14036_((this.f_107224_ + partialTicks) / this.f_107225_, 0.0f, 1.0f);
                // At the end of life the size is 45% of f_107663_. Adding partialTicks keeps the
                // shrink smooth between ticks.
                return this.f_107663_ * (1.0f - 0.55f * t);
            }

            @Override
            protected int m_6355_(float partialTick) {
                // A constant ignores the spark's position, so brightness never depends on the
                // surroundings.
                return 15 << 20 | 15 << 4; // full-bright; sparks don't need world shading
            }

            @Override
            public ParticleRenderType m_7556_() {
                return ParticleRenderType.f_107431_;
            }
        }
    }
}
