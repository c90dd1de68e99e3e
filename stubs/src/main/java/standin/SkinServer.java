// Stand-in for the skin session and texture servers (host side), written for this project.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SkinServer {
    public static final String PASSWORD = "ascendra";

    public enum Answer { SKIN_64X64, SKIN_64X32, SKIN_32X16, NO_TEXTURES, NOT_FOUND }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private volatile Answer defaultAnswer = Answer.SKIN_64X64;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private SkinServer(HttpsServer server, ExecutorService executor) { this.server = server; this.executor = executor; }

    public static SkinServer start() throws IOException {
        String store = System.getProperty("javax.net.ssl.trustStore");
        return start(Path.of(store != null ? store : "stubs/skin/skin.p12"));
    }

    public static SkinServer start(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService pool = Executors.newFixedThreadPool(2, r -> { Thread t = new Thread(r, "SkinServer"); t.setDaemon(true); return t; });
            https.setExecutor(pool);
            SkinServer skins = new SkinServer(https, pool);
            https.createContext("/", skins::handle);
            https.start();
            return skins;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("skin server could not start: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setAnswer(UUID uuid, Answer answer) { answers.put(compact(uuid), answer); }
    public void setDefaultAnswer(Answer answer) { defaultAnswer = answer; }
    public void reset() { answers.clear(); requests.clear(); defaultAnswer = Answer.SKIN_64X64; }

    public long profileRequests(UUID uuid) {
        String path = "/session/minecraft/profile/" + compact(uuid);
        synchronized (requests) { return requests.stream().filter(path::equals).count(); }
    }

    private static String compact(UUID uuid) { return uuid.toString().replace("-", ""); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        try (ex) {
            if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", new byte[0]); return; }
            if (path.startsWith("/session/minecraft/profile/")) {
                String id = path.substring("/session/minecraft/profile/".length());
                Answer a = answers.getOrDefault(id, defaultAnswer);
                if (a == Answer.NOT_FOUND) { send(ex, 404, "text/plain", new byte[0]); return; }
                String props = "";
                if (a != Answer.NO_TEXTURES) {
                    // The textures payload holds only the skin URL, without the timestamp,
                    // profileId and profileName that Mojang's payload carries, and the property
                    // gets no signature.
                    String tex = "{\"textures\":{\"SKIN\":{\"url\":\"https://textures.minecraft.net/texture/" + id + "_" + a.name() + "\"}}}";
                    props = "{\"name\":\"textures\",\"value\":\"" + Base64.getEncoder().encodeToString(tex.getBytes(StandardCharsets.UTF_8)) + "\"}";
                }
                // Every profile gets the fixed name Npc, where the session server returns the
                // account's own name.
                String json = "{\"id\":\"" + id + "\",\"name\":\"Npc\",\"properties\":[" + props + "]}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/texture/")) {
                String hash = path.substring("/texture/".length());
                int cut = hash.indexOf('_');
                Answer a;
                try { a = Answer.valueOf(hash.substring(cut + 1)); } catch (RuntimeException e) { send(ex, 404, "text/plain", new byte[0]); return; }
                int w = a == Answer.SKIN_32X16 ? 32 : 64, h = a == Answer.SKIN_64X64 ? 64 : a == Answer.SKIN_64X32 ? 32 : 16;
                // The PNG is a generated pattern in the size the answer names, for example 64 by
                // 32 for SKIN_64X32, not a stored skin.
                send(ex, 200, "image/png", png(w, h, hash.hashCode()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static byte[] png(int w, int h, int seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xFF000000 | (seed ^ (x * 31 + y * 17)) & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
