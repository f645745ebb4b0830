/*
 * The handler search differs from Forge's bus, which only sees public methods; here non-public
 * handlers are registered too (setAccessible below opens them), and for an object, private
 * handlers inherited from superclasses are collected as well.
 */
package stubhost;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** The host's event bus: dispatch by event type (incl. supertypes), EventPriority order, receiveCanceled. */
public final class HostEventBus implements IEventBus {
    /** One registered handler. */
    public record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, String name,
                           Consumer<Event> call) {}

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();

    public HostEventBus(String name) { this.name = name; }

    public String name() { return name; }

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : isClass ? List.of(cls.getDeclaredMethods()) : allMethods(cls)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (Modifier.isStatic(m.getModifiers()) != isClass) {
                throw new IllegalArgumentException("@SubscribeEvent " + m + " must be "
                        + (isClass ? "static: register() was given a class" : "an instance method: register() was given an object"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent " + m + " must take one Event parameter");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(target, params[0], sub.priority(), sub.receiveCanceled(),
                    cls.getName() + "." + m.getName(), e -> invoke(m, receiver, e)));
        }
    }

    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            out.addAll(List.of(c.getDeclaredMethods()));
        }
        return out;
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> todo;
        synchronized (this) {
            todo = new ArrayList<>();
            for (Listener l : listeners) if (l.type().isInstance(event)) todo.add(l);
        }
        todo.sort(Comparator.comparingInt(l -> l.priority().ordinal())); // stable: registration order within a priority
        // Unlike Forge's bus, this loop never sets the event's phase to each priority it reaches,
        // so the event's getPhase() keeps whatever value it had before post.
        for (Listener l : todo) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }

    /** The registered handlers (for tests). */
    public synchronized List<Listener> listeners() { return List.copyOf(listeners); }

    /** True if some handler of this bus was registered from the given class. */
    public synchronized boolean isRegistered(Class<?> owner) {
        for (Listener l : listeners) if (l.owner() == owner) return true;
        return false;
    }
}
