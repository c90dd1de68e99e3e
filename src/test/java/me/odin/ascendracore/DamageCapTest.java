/*
 * Checks the mod's damage caps on zombies built by mob, which sets both the max-health attribute
 * and current health to the given value. On a 1000-HP mob a player attack takes at most 5 percent
 * and magic is boosted but capped at 10 percent, while genericKill lands in full. A 499-HP mob and
 * a player take damage unchanged.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DamageCapTest {
    static ServerPlayer player;
    static final DamageSources SOURCES = DamageSources.get();

    @BeforeAll
    static void start() {
        player = ModRun.start();
    }

    static Zombie mob(double maxHp) {
        Zombie zombie = EntityType.f_20501_.m_20615_(player.m_284548_());
        zombie.m_6034_(2.5, 64, 0.5);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(maxHp);
        zombie.m_21153_((float) maxHp);
        return zombie;
    }

    @Test
    void playerHitOnThousandHpMobIsCappedAtFivePercent() {
        Zombie boss = mob(1000);
        // An attack value of 200 is far above 5 percent of 1000, so the result shows only the
        // 50-point cap: 1000 becomes 950.
        player.m_21051_(Attributes.f_22281_).m_22100_(200);
        player.m_5706_(boss);
        assertEquals(950F, boss.m_21223_());
    }

    @Test
    void magicIsBoostedAndCappedAtTenPercentGenericKillAndSmallMobsUncapped() {
        Zombie boss = mob(1000);
        // 40 magic becomes 48 (1000 to 952), a 1.2 boost under the 100-point cap; 200 indirect
        // magic would be 240 and is cut to 100 (952 to 852). genericKill 300 is not capped (852 to
        // 552).
        boss.m_6469_(SOURCES.magic(), 40F);
        assertEquals(952F, boss.m_21223_(), 0.01F);
        boss.m_6469_(SOURCES.indirectMagic(null, null), 200F);
        assertEquals(852F, boss.m_21223_(), 0.01F);
        boss.m_6469_(SOURCES.genericKill(), 300F);
        assertEquals(552F, boss.m_21223_(), 0.01F);
        // On a 499-HP mob neither boost nor cap applies: 200 generic and 100 magic land in full.
        Zombie small = mob(499);
        small.m_6469_(SOURCES.generic(), 200F);
        assertEquals(299F, small.m_21223_());
        small.m_6469_(SOURCES.magic(), 100F);
        assertEquals(199F, small.m_21223_());
        // A player with 1000 max health is not capped either: 200 generic takes 1000 to 800.
        player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        player.m_21153_(1000F);
        player.m_6469_(SOURCES.generic(), 200F);
        assertEquals(800F, player.m_21223_());
    }
}
