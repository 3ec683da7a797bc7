package photo.collage.maker.grid.editor.collagemirror.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process message bus: the sticker store tells the open sticker panel which group changed.
 * Handlers run on the posting thread; receivers move to the UI thread themselves.
 */
public class CMEventBus {

    public interface OnMessageEvent {
        void onMessageEvent(Object o);
    }

    private static final Map<String, CMEventBus> BUSES = new HashMap<>();
    private static final CMEventBus DEFAULT = new CMEventBus();

    private final List<OnMessageEvent> handlers = new CopyOnWriteArrayList<>();

    /** The same bus for the same name, so register and unregister meet. */
    public static synchronized CMEventBus build(String name) {
        CMEventBus bus = BUSES.get(name);
        if (bus == null) {
            bus = new CMEventBus();
            BUSES.put(name, bus);
        }
        return bus;
    }

    public static CMEventBus getDefault() {
        return DEFAULT;
    }

    public void register(OnMessageEvent handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregister(OnMessageEvent handler) {
        handlers.remove(handler);
    }

    public void post(Object message) {
        for (OnMessageEvent handler : handlers) {
            handler.onMessageEvent(message);
        }
    }
}
