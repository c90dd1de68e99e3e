// Stand-in for net.minecraftforge.eventbus.EventBus (host API), written for this project.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> handler, boolean probe, Set<Class<?>> mismatches) {
        boolean accepts(Event e) {
            if (!type.isInstance(e)) return false;
            if (generic != null && !(e instanceof GenericEvent<?> g && generic.equals(g.getGenericType()))) return false;
            return !mismatches.contains(e.getClass());
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (!seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event argument");
                Type generic = null;
                if (GenericEvent.class.isAssignableFrom(params[0]) && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                    Type arg = pt.getActualTypeArguments()[0];
                    generic = arg instanceof ParameterizedType p2 ? p2.getRawType() : arg instanceof WildcardType ? null : arg;
                }
                m.setAccessible(true);
                Object instance = isClass ? null : target;
                add(new Listener(target, params[0], generic, sub.priority(), sub.receiveCanceled(), e -> invoke(m, instance, e), false, Set.of()));
            }
        }
    }

    private static void invoke(Method m, Object instance, Event e) {
        try {
            m.invoke(instance, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void add(Listener l) {
        listeners.add(l);
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        // Forge resolves the consumer's event type when the listener is added and throws if it
        // cannot; this stub stores Event and leaves the filtering to callProbing, at post time.
        addTyped(consumer, Event.class, null, priority, receiveCancelled, true);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addTyped(consumer, eventType, null, priority, receiveCancelled, false);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, Consumer<T> consumer) {
        addGenericListener(filter, EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, EventPriority priority, Consumer<T> consumer) {
        addGenericListener(filter, priority, false, consumer);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        // Forge resolves the event class from the consumer here too; this stub stores GenericEvent
        // and probes each posted event.
        addTyped(consumer, GenericEvent.class, filter, priority, receiveCancelled, true);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> filter, EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        addTyped(consumer, eventType, filter, priority, receiveCancelled, false);
    }

    @SuppressWarnings("unchecked")
    private void addTyped(Consumer<?> consumer, Class<?> type, Type generic, EventPriority priority, boolean receiveCanceled, boolean probe) {
        Consumer<Event> c = (Consumer<Event>) consumer;
        add(new Listener(consumer, type, generic, priority, receiveCanceled, c, probe, ConcurrentHashMap.newKeySet()));
    }

    // A listener added without its event class (a lambda or method reference) is offered every event; when the
    // lambda's own argument cast fails (the throw comes straight out of this method), the event class is remembered as not matching.
    private static void callProbing(Listener l, Event e) {
        try {
            l.handler.accept(e);
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            boolean atEntry = st.length == 0 || st[0].getClassName().contains("$$Lambda")
                    || (st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("callProbing"));
            if (!atEntry) throw ex;
            l.mismatches.add(e.getClass());
        }
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) if (l.accepts(event)) matching.add(l);
        matching.sort(Comparator.comparingInt(l -> l.priority.ordinal()));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.probe) callProbing(l, event);
            else l.handler.accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }
}
