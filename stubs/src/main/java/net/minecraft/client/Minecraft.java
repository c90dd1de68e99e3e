// Stand-in for net.minecraft.client.Minecraft (host API), written for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import org.jetbrains.annotations.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;
    @Nullable public Screen f_91080_;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public MultiPlayerGameMode f_91072_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this);
    /**
     * The window size and GUI scale are fixed here rather than read from the display.
     */
    private final Window window = new Window(1920, 1080, 2);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    /**
     * Tasks wait in the queue until runTasks or tick drains them, even when they are submitted
     * from the loop's own thread, where the game's loop can run them at once.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public int pendingTasks() { return tasks.size(); }

    public void tick() {
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Passing null only clears the screen here, and no Forge screen-opening event is posted,
     * unlike the game.
     */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public TextureManager m_91097_() { return textureManager; }
    public Window m_91268_() { return window; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public void joinLocal(ServerPlayer serverPlayer) {
        f_91073_ = new ClientLevel(serverPlayer.m_9236_().m_46472_());
        f_91074_ = new LocalPlayer(this, f_91073_, serverPlayer);
        f_91072_ = new MultiPlayerGameMode(this);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91072_, f_91074_));
    }

    public void leaveLocal() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91072_, f_91074_));
        m_91152_(null);
        f_91074_ = null;
        f_91073_ = null;
        f_91072_ = null;
    }

    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics(this);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, 0.0F));
        if (f_91080_ != null) f_91080_.m_88315_(g, mouseX, mouseY, 0.0F);
        return g;
    }

    public boolean pressKey(int keyCode) { return f_91080_ != null && f_91080_.m_7933_(keyCode, 0, 0); }
    public boolean click(double x, double y) { return f_91080_ != null && f_91080_.m_6375_(x, y, 0); }
}
