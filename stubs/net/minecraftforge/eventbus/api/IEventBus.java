// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** An event bus: registered objects' {@link SubscribeEvent} methods get each matching post. */
public interface IEventBus {

    void register(Object target);

    /** Returns whether the event ended up cancelled. */
    boolean post(Event event);

    /** The host's bus. */
    final class Bus implements IEventBus {

        private record Listener(Object target, Method method) {}

        private final List<Listener> listeners = new ArrayList<>();

        @Override
        public void register(Object target) {
            for (Method m : target.getClass().getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                        && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    listeners.add(new Listener(target, m));
                }
            }
        }

        @Override
        public boolean post(Event event) {
            for (Listener l : List.copyOf(listeners)) {
                if (!l.method().getParameterTypes()[0].isInstance(event)) continue;
                try {
                    l.method().invoke(l.target(), event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return event.isCanceled();
        }
    }
}
