/*
 * Resolves a profile UUID to a skin texture location, returning the default player skin until a
 * download completes. getSkin serves cached entries, honours a per-UUID retry deadline and queues
 * at most one background loadSkin per UUID through LOADING. loadSkin fetches the session profile,
 * decodes its textures property to find the skin URL, downloads the image and schedules
 * registerTexture, which validates and registers it and adds it to the LRU cache. CACHE_GENERATION
 * ties each download to the cache state it began under, so clear() invalidates work in flight, and
 * every failure path sets a five-minute retry deadline through markFailure.
 */
package me.odin.ascendracore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public final class NpcSkinManager {
    /**
     * Used in place of a null UUID; getSkin returns the default skin for it and never starts a
     * download.
     */
    private static final UUID FALLBACK_UUID = new UUID(0L, 0L);
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(10);
    private static final long RETRY_DELAY_MILLIS = Duration.ofMinutes(5).toMillis();
    private static final int MAX_CACHE_ENTRIES = 128;
    /**
     * Upper bound of 4 MiB on a downloaded skin body; loadSkin also rejects an empty body.
     */
    private static final int MAX_SKIN_BYTES = 4 * 1024 * 1024;
    private static final String TEXTURE_HOST = "textures.minecraft.net";
    private static final String USER_AGENT = "AscendraCore NPC Skin Loader";

    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();
    // Bumped by clear() so that downloads started before it are discarded.
    private static final AtomicLong CACHE_GENERATION = new AtomicLong();
    /**
     * Two daemon threads, so at most two downloads run at once and they do not keep the process
     * alive.
     */
    private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "Ascendra-NpcSkin-" + THREAD_COUNTER.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    // Access-ordered so eviction drops the least recently used skin first.
    private static final Map<UUID, ResourceLocation> CACHE = Collections.synchronizedMap(new LinkedHashMap<>(16, 0.75F, true));
    /**
     * UUIDs with a download queued or running; the boolean from add() acts as a claim so
     * concurrent getSkin calls start only one load.
     */
    private static final Set<UUID> LOADING = ConcurrentHashMap.newKeySet();
    /**
     * Epoch milliseconds before which getSkin will not retry a failed UUID.
     */
    private static final Map<UUID, Long> RETRY_AFTER = new ConcurrentHashMap<>();

    private NpcSkinManager() {
    }

    public static ResourceLocation getSkin(UUID uuid) {
        final UUID safeUuid = uuid == null ? FALLBACK_UUID : uuid;
        final ResourceLocation fallback = DefaultPlayerSkin.m_118627_(safeUuid);
        if (FALLBACK_UUID.equals(safeUuid)) return fallback;

        final ResourceLocation cached;
        // get reorders the access-ordered map, so it runs under the same lock as the put and
        // eviction in registerTexture.
        synchronized (CACHE) {
            cached = CACHE.get(safeUuid);
        }
        if (cached != null) return cached;

        long now = System.currentTimeMillis();
        Long retryAfter = RETRY_AFTER.get(safeUuid);
        if (retryAfter != null) {
            if (now < retryAfter) return fallback;
            // The two-argument remove deletes only the deadline that was read, so a newer one
            // written meanwhile by markFailure survives.
            RETRY_AFTER.remove(safeUuid, retryAfter);
        }
        if (LOADING.add(safeUuid)) {
            // The generation is captured at queue time; if clear() runs before the download ends,
            // the result is discarded.
            final long generation = CACHE_GENERATION.get();
            CompletableFuture.runAsync(() -> loadSkin(safeUuid, generation), DOWNLOAD_EXECUTOR);
        }
        return fallback;
    }

    public static void clear() {
        // Bumped first, so any load finishing after this point fails its generation check instead
        // of refilling the cache.
        CACHE_GENERATION.incrementAndGet();
        Minecraft minecraft = Minecraft.m_91087_();
        synchronized (CACHE) {
            CACHE.values().forEach(minecraft.m_91097_()::m_118513_);
            CACHE.clear();
        }
        // Emptying LOADING lets getSkin queue fresh downloads right away; older ones still running
        // are dropped by the generation check.
        LOADING.clear();
        RETRY_AFTER.clear();
    }

    private static void loadSkin(UUID uuid, long generation) {
        // Once registerTexture is scheduled it owns removal from LOADING; on every other path,
        // early return included, the finally block removes it.
        boolean registrationScheduled = false;
        try {
            // The session endpoint takes the UUID without dashes, so
            // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
            String compactUuid = uuid.toString().replace("-", "");
            URI profileUri = URI.create("https://sessionserver.mojang.com/session/minecraft/profile/" + compactUuid);
            HttpResponse<String> profileResponse = HTTP.send(createRequest(profileUri), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            ensureSuccess(profileResponse.statusCode(), "profile");

            URI skinUri = extractSkinUri(profileResponse.body());
            HttpResponse<byte[]> skinResponse = HTTP.send(createRequest(skinUri), HttpResponse.BodyHandlers.ofByteArray());
            ensureSuccess(skinResponse.statusCode(), "skin");
            byte[] bytes = skinResponse.body();
            if (bytes.length == 0 || bytes.length > MAX_SKIN_BYTES) throw new IOException("invalid skin response size: " + bytes.length);

            // Checked before handing off, so a download outdated by clear() is dropped without
            // touching the game thread.
            if (generation != CACHE_GENERATION.get()) return;
            Minecraft.m_91087_().execute(() -> registerTexture(uuid, compactUuid, bytes, generation));
            registrationScheduled = true;
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that catching InterruptedException cleared, then still
            // records a retry deadline.
            Thread.currentThread().interrupt();
            markFailure(uuid, ex);
        } catch (Exception ex) {
            markFailure(uuid, ex);
        } finally {
            if (!registrationScheduled) LOADING.remove(uuid);
        }
    }

    private static HttpRequest createRequest(URI uri) {
        return HttpRequest.newBuilder(uri)
                .timeout(REQUEST_TIMEOUT)
                .header("User-Agent", USER_AGENT)
                .GET()
                .build();
    }

    private static void ensureSuccess(int statusCode, String responseType) throws IOException {
        if (statusCode != 200) throw new IOException(responseType + " request returned HTTP " + statusCode);
    }

    /**
     * The profile must hold a properties array whose first entry named "textures" has a Base64
     * value; that decodes to JSON in which textures.SKIN.url is the skin link. A missing piece
     * throws IOException, which loadSkin turns into a retry deadline.
     */
    private static URI extractSkinUri(String profileJson) throws IOException {
        JsonObject root = JsonParser.parseString(profileJson).getAsJsonObject();
        JsonArray properties = root.getAsJsonArray("properties");
        if (properties == null) throw new IOException("profile has no properties");

        String textureValue = null;
        for (int i = 0; i < properties.size(); i++) {
            JsonObject property = properties.get(i).getAsJsonObject();
            if ("textures".equals(getString(property, "name"))) {
                textureValue = getString(property, "value");
                break;
            }
        }
        if (textureValue == null || textureValue.isBlank()) throw new IOException("profile has no textures property");

        String decoded = new String(Base64.getDecoder().decode(textureValue), StandardCharsets.UTF_8);
        JsonObject textureRoot = JsonParser.parseString(decoded).getAsJsonObject();
        JsonObject textures = textureRoot.getAsJsonObject("textures");
        JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
        String rawUrl = skin == null ? null : getString(skin, "url");
        if (rawUrl == null || rawUrl.isBlank()) throw new IOException("textures property has no skin URL");

        // Only the official texture host is accepted, and the path is re-requested over HTTPS.
        URI uri = URI.create(rawUrl);
        if (!TEXTURE_HOST.equalsIgnoreCase(uri.getHost())) throw new IOException("unexpected skin host: " + uri.getHost());
        return URI.create("https://" + TEXTURE_HOST + uri.getRawPath());
    }

    private static String getString(JsonObject object, String key) {
        // Yields null for a missing key and for objects, arrays and JSON null, since none of those
        // is a primitive.
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    private static void registerTexture(UUID uuid, String compactUuid, byte[] bytes, long generation) {
        // Rechecked because clear() may run between scheduling and this call.
        if (generation != CACHE_GENERATION.get()) {
            LOADING.remove(uuid);
            return;
        }
        DynamicTexture texture = null;
        try (InputStream input = new ByteArrayInputStream(bytes)) {
            NativeImage image = NativeImage.m_85058_(input);
            if (!isValidSkinSize(image)) {
                int width = image.m_84982_();
                int height = image.m_85084_();
                // The image is not yet owned by a texture here, so it is closed before throwing.
                image.close();
                throw new IOException("invalid skin dimensions: " + width + "x" + height);
            }
            texture = new DynamicTexture(image);
            ResourceLocation location = new ResourceLocation("ascendracore", "npcskin/" + compactUuid);
            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.m_91097_().m_118495_(location, texture);
            // Ownership has passed to the registration, so the catch block must not close this
            // texture.
            texture = null;
            synchronized (CACHE) {
                CACHE.put(uuid, location);
                // Eviction iterates the map, which needs the map's lock held, as it is here.
                evictOldTextures(minecraft);
            }
            // Success clears any old deadline, so a later failure starts a fresh five-minute wait.
            RETRY_AFTER.remove(uuid);
        } catch (Exception ex) {
            if (texture != null) texture.close();
            markFailure(uuid, ex);
        } finally {
            LOADING.remove(uuid);
        }
    }

    private static boolean isValidSkinSize(NativeImage image) {
        // Accepts 64 by 64 or 64 by 32 images; anything else fails registration and sets a retry
        // deadline.
        return image.m_84982_() == 64 && (image.m_85084_() == 32 || image.m_85084_() == 64);
    }

    /**
     * Iteration starts at the least recently accessed entry, so with 130 entries the two eldest
     * are removed and their locations passed to m_118513_. The caller must hold the CACHE lock.
     */
    private static void evictOldTextures(Minecraft minecraft) {
        Iterator<Map.Entry<UUID, ResourceLocation>> iterator = CACHE.entrySet().iterator();
        while (CACHE.size() > MAX_CACHE_ENTRIES && iterator.hasNext()) {
            Map.Entry<UUID, ResourceLocation> eldest = iterator.next();
            iterator.remove();
            minecraft.m_91097_().m_118513_(eldest.getValue());
        }
    }

    private static void markFailure(UUID uuid, Exception exception) {
        // Deadline is now plus 300,000 ms, which the warning shows as 300,000 / 60,000 = 5
        // minutes.
        RETRY_AFTER.put(uuid, System.currentTimeMillis() + RETRY_DELAY_MILLIS);
        Ascendracore.LOGGER.warn("Failed to load NPC skin for {}; retrying in {} minutes: {}",
                uuid,
                RETRY_DELAY_MILLIS / 60_000L,
                Optional.ofNullable(exception.getMessage()).orElse(exception.getClass().getSimpleName()));
        Ascendracore.LOGGER.debug("NPC skin loading failure for " + uuid, exception);
    }
}
