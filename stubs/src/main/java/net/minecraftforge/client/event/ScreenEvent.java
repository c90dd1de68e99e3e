// Stand-in for net.minecraftforge.client.event.ScreenEvent (host API), written for this project.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add, remove;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
            super(screen);
            this.listeners = Collections.unmodifiableList(listeners);
            this.add = add;
            this.remove = remove;
        }

        public List<GuiEventListener> getListenersList() { return listeners; }
        public void addListener(GuiEventListener listener) { add.accept(listener); }
        public void removeListener(GuiEventListener listener) { remove.accept(listener); }

        @Cancelable
        public static class Pre extends Init {
            public Pre(Screen s, List<GuiEventListener> l, Consumer<GuiEventListener> a, Consumer<GuiEventListener> r) { super(s, l, a, r); }
        }

        public static class Post extends Init {
            public Post(Screen s, List<GuiEventListener> l, Consumer<GuiEventListener> a, Consumer<GuiEventListener> r) { super(s, l, a, r); }
        }
    }
}
