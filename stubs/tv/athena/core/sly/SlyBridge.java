/*
 * Subscribing walks the subscriber's class chain below Object and builds each found $$SlyBinder
 * with the subscriber and this bridge; a repeat subscribe is ignored. Posting copies every handler
 * under the lock, then, outside it, gives the message to each handler's first entry whose class
 * matches. Delivery runs at once when there is no delay and no thread switch is needed; otherwise
 * it goes to the main looper, or to a new thread that sleeps for the delay first.
 */
package tv.athena.core.sly;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's message bus (tv.athena.core.sly.SlyBridge): keeps the subscribers'
 * generated {@code <Class>$$SlyBinder} handlers and delivers each posted message to every handler
 * that declares the message's class.
 */
public class SlyBridge {

    /** A generated binder: the message classes it takes, and its dispatch to the subscriber. */
    public interface IMessageHandler {
        ArrayList<? extends MessageEntry> messages();

        void handlerMessage(Message message);
    }

    /** One message class a binder takes; delivered on the main thread when {@code mainThread}, after {@code delay} ms. */
    public static class MessageEntry {
        public final Class<?> messageClass;
        public final boolean mainThread;
        public final boolean sync;
        public final long delay;

        public MessageEntry(Class<?> messageClass, boolean mainThread, boolean sync, long delay) {
            this.messageClass = messageClass;
            this.mainThread = mainThread;
            this.sync = sync;
            this.delay = delay;
        }
    }

    private final Map<Object, List<IMessageHandler>> subscribers = new IdentityHashMap<>();
    private Handler mainHandler;

    public synchronized void subscribe(Object target) {
        if (target == null || subscribers.containsKey(target)) {
            return;
        }
        List<IMessageHandler> handlers = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            IMessageHandler handler = binderOf(c, target);
            if (handler != null) {
                handlers.add(handler);
            }
        }
        subscribers.put(target, handlers);
    }

    public synchronized void unSubscribe(Object target) {
        subscribers.remove(target);
    }

    public void post(Object message) {
        if (message == null) {
            return;
        }
        List<IMessageHandler> all = new ArrayList<>();
        synchronized (this) {
            for (List<IMessageHandler> handlers : subscribers.values()) {
                all.addAll(handlers);
            }
        }
        for (IMessageHandler handler : all) {
            for (MessageEntry entry : handler.messages()) {
                if (entry.messageClass.isInstance(message)) {
                    deliver(handler, entry, message);
                    break;
                }
            }
        }
    }

    private void deliver(final IMessageHandler handler, MessageEntry entry, final Object message) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (entry.delay <= 0 && (onMain || !entry.mainThread)) {
            handler.handlerMessage(messageOf(message));
            return;
        }
        Runnable task = () -> handler.handlerMessage(messageOf(message));
        if (entry.mainThread) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.postDelayed(task, Math.max(0, entry.delay));
        } else {
            new Thread(() -> {
                try {
                    Thread.sleep(entry.delay);
                } catch (InterruptedException e) {
                    return;
                }
                task.run();
            }).start();
        }
    }

    private static Message messageOf(Object obj) {
        Message m = Message.obtain();
        m.obj = obj;
        return m;
    }

    private IMessageHandler binderOf(Class<?> c, Object target) {
        Class<?> binder;
        try {
            binder = Class.forName(c.getName() + "$$SlyBinder", true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            for (Constructor<?> constructor : binder.getDeclaredConstructors()) {
                if (constructor.getParameterTypes().length == 2) {
                    constructor.setAccessible(true);
                    return (IMessageHandler) constructor.newInstance(target, this);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + binder.getName(), e);
        }
        return null;
    }
}
