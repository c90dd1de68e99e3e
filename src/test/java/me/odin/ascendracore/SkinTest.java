/*
 * Checks NPC skin loading against a local SkinServer: each test spawns an NPC with the spawnnpc
 * command, gets its renderer, and polls with game ticks until what the renderer's m_5478_ returns
 * changes. The private static RETRY_AFTER map of NpcSkinManager is read once by reflection, then
 * checked and edited directly, so the tests see the live retry deadlines. The order is fixed:
 * failed answers and a later retry come first, then a good skin and its release on logout, and
 * that release check expects the skin loaded at the end of the first test.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.SkinServer;
import standin.SkinServer.Answer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkinTest {
    static SkinServer skins;
    /**
     * Live map from skin UUID to the millisecond time before which a failed skin is not fetched
     * again; a put here changes what the manager itself sees.
     */
    static Map<UUID, Long> retryAfter;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void start() throws Exception {
        skins = SkinServer.start();
        Field f = NpcSkinManager.class.getDeclaredField("RETRY_AFTER");
        f.setAccessible(true);
        retryAfter = (Map<UUID, Long>) f.get(null);
        ModRun.start();
    }

    @AfterAll
    static void stop() {
        // skins is still null if SkinServer.start() threw, and this method runs anyway.
        if (skins != null) skins.stop();
    }

    static CustomNpcEntity spawn(UUID skin, String name) {
        String out = ModRun.run(ModRun.player, "spawnnpc " + skin + " " + name + " minecraft:overworld 2 64 2 0 0");
        assertTrue(out.contains("Spawned NPC"), out);
        // The command must answer with text containing Spawned NPC; the entity is then found by
        // skin UUID in the player's level, and if several NPCs share that UUID the first one
        // listed is returned.
        return ModRun.player.m_284548_().getEntities().stream().filter(e -> e instanceof CustomNpcEntity n
                && skin.equals(n.getSkinUuid())).map(CustomNpcEntity.class::cast).findFirst().orElseThrow();
    }

    static CustomNpcRenderer renderer(CustomNpcEntity npc) {
        return assertInstanceOf(CustomNpcRenderer.class, ModRun.client().m_91290_().getRenderer(npc));
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Checks every 20 ms for up to 15 000 ms and runs one game tick between checks; on timeout
        // it returns false rather than failing, so callers assert the result themselves.
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) return false;
            ModRun.ticks(1);
        }
        return true;
    }

    static ResourceLocation npcSkin(UUID id) {
        // Dashes are dropped from the UUID, so 7f3c2a10-5b6e-4d21-9c8a-3e5f6a7b8c9d maps to
        // ascendracore:npcskin/7f3c2a105b6e4d219c8a3e5f6a7b8c9d.
        return new ResourceLocation("ascendracore", "npcskin/" + id.toString().replace("-", ""));
    }


    @Test @Order(1)
    void badAnswersKeepDefaultAndWaitFiveMinutesBeforeRetrying() throws Exception {
        // Two failing answers, a profile with no textures and a 32x16 image, must both leave the
        // default skin in place.
        UUID noTextures = UUID.fromString("00000000-0000-4000-8000-00000000a001");
        UUID tiny = UUID.fromString("00000000-0000-4000-8000-00000000a002");
        skins.setAnswer(noTextures, Answer.NO_TEXTURES);
        skins.setAnswer(tiny, Answer.SKIN_32X16);
        TextureManager textures = ModRun.client().m_91097_();
        for (UUID id : new UUID[] {noTextures, tiny}) {
            CustomNpcEntity npc = spawn(id, "Bad");
            CustomNpcRenderer r = renderer(npc);
            // Taken before the first lookup, so the delay below is measured from the point where
            // fetching could start.
            long before = System.currentTimeMillis();
            assertEquals(DefaultPlayerSkin.m_118627_(id), r.m_5478_(npc));
            assertTrue(await(() -> retryAfter.containsKey(id)), "no failure recorded for " + id);
            long wait = retryAfter.get(id) - before;
            // The deadline must be 300 000 ms after before, plus at most the 15 s await window;
            // for example, before 1 000 and a recorded 301 500 give 300 500, which passes.
            assertTrue(wait >= 300_000 && wait <= 300_000 + 15_000, "retry delay " + wait);
            // Inside the wait window, five more lookups and ticks must neither change the skin nor
            // send another profile request, as the count of 1 below confirms.
            for (int i = 0; i < 5; i++) {
                assertEquals(DefaultPlayerSkin.m_118627_(id), r.m_5478_(npc));
                ModRun.ticks(1);
            }
            assertEquals(1, skins.profileRequests(id));
            // A failed answer must not leave an npcskin texture registered.
            assertFalse(textures.registered.contains(npcSkin(id)));
        }

        // Serves a valid 64x32 skin and moves the deadline 1 ms into the past, so the next lookup
        // is allowed to fetch again.
        skins.setAnswer(noTextures, Answer.SKIN_64X32);
        retryAfter.put(noTextures, System.currentTimeMillis() - 1);
        CustomNpcEntity npc = spawn(noTextures, "Again");
        CustomNpcRenderer r = renderer(npc);
        assertTrue(await(() -> npcSkin(noTextures).equals(r.m_5478_(npc))));
        // Success costs exactly one more profile request and clears the retry entry.
        assertEquals(2, skins.profileRequests(noTextures));
        assertFalse(retryAfter.containsKey(noTextures));
    }

    @Test @Order(2)
    void rendererShowsDefaultThenServerSkinAndLogoutReleasesIt() throws Exception {
        UUID id = UUID.fromString("7f3c2a10-5b6e-4d21-9c8a-3e5f6a7b8c9d");
        CustomNpcEntity npc = spawn(id, "Skinned");
        CustomNpcRenderer r = renderer(npc);
        // The first lookup returns the default skin at once, before the download has finished.
        assertEquals(DefaultPlayerSkin.m_118627_(id), r.m_5478_(npc));
        ResourceLocation skin = npcSkin(id);
        assertTrue(await(() -> skin.equals(r.m_5478_(npc))), "skin never registered");
        TextureManager textures = ModRun.client().m_91097_();
        // The registered texture must be a DynamicTexture whose image is 64 wide and 64 high.
        DynamicTexture texture = assertInstanceOf(DynamicTexture.class, textures.getTexture(skin));
        assertEquals(64, texture.getPixels().m_84982_());
        assertEquals(64, texture.getPixels().m_85084_());
        // Repeated lookups reuse the registered skin, and the request count stays at 1.
        for (int i = 0; i < 3; i++) assertEquals(skin, r.m_5478_(npc));
        assertEquals(1, skins.profileRequests(id));

        // Logout must release every NPC skin texture, including the a001 skin that the first test
        // loaded, and the renderer then goes back to the default skin.
        ModRun.server.logout(ModRun.player);
        assertTrue(textures.released.contains(skin));
        assertTrue(textures.released.contains(npcSkin(UUID.fromString("00000000-0000-4000-8000-00000000a001"))));
        assertNull(textures.getTexture(skin));
        assertEquals(DefaultPlayerSkin.m_118627_(id), r.m_5478_(npc));
    }
}
