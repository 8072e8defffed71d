// Stand-in for the maker's commons library (not served): an event bus keyed by event name. Registered
// objects get their @ReceiveEvents methods (found up the class hierarchy, private and abstract-declared
// ones too, called virtually) invoked on the main thread. A receiver takes no parameter, the payload,
// or the event name and the payload. Sticky events are also handed to objects registered later.
// Registrations and sticky events live as long as the application (a new one starts with none).
package com.nd.hy.android.commons.bus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventBus {
    private static final Map<Object, List<Method>> RECEIVERS = new IdentityHashMap<Object, List<Method>>();
    private static final Map<String, Object> STICKY = new LinkedHashMap<String, Object>();
    /** The application the registrations and sticky events belong to; a new one starts afresh. */
    private static Context sApplication;

    private EventBus() {
    }

    private static synchronized void checkApplication() {
        Context application = AppContextUtil.getContext();
        if (application != sApplication) {
            sApplication = application;
            RECEIVERS.clear();
            STICKY.clear();
        }
    }

    public static void register(Object receiver) {
        List<Method> methods = receiverMethods(receiver.getClass());
        Map<String, Object> sticky;
        synchronized (EventBus.class) {
            checkApplication();
            if (RECEIVERS.containsKey(receiver)) {
                return;
            }
            RECEIVERS.put(receiver, methods);
            sticky = new LinkedHashMap<String, Object>(STICKY);
        }
        for (Map.Entry<String, Object> e : sticky.entrySet()) {
            deliver(receiver, methods, e.getKey(), e.getValue());
        }
    }

    public static void unregister(Object receiver) {
        synchronized (EventBus.class) {
            RECEIVERS.remove(receiver);
        }
    }

    public static void postEvent(String name) {
        postEvent(name, null);
    }

    public static void postEvent(final String name, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(name, data);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data);
                }
            });
        }
    }

    public static void postEventSticky(String name) {
        postEventSticky(name, null);
    }

    public static void postEventSticky(String name, Object data) {
        synchronized (EventBus.class) {
            checkApplication();
            STICKY.put(name, data);
        }
        postEvent(name, data);
    }

    public static void clearStickyEvents(String... names) {
        synchronized (EventBus.class) {
            for (String name : names) {
                STICKY.remove(name);
            }
        }
    }

    private static void dispatch(String name, Object data) {
        Map<Object, List<Method>> receivers;
        synchronized (EventBus.class) {
            checkApplication();
            receivers = new IdentityHashMap<Object, List<Method>>(RECEIVERS);
        }
        for (Map.Entry<Object, List<Method>> e : receivers.entrySet()) {
            synchronized (EventBus.class) {
                if (!RECEIVERS.containsKey(e.getKey())) {
                    continue; // unregistered by an earlier receiver of this event
                }
            }
            deliver(e.getKey(), e.getValue(), name, data);
        }
    }

    private static void deliver(Object receiver, List<Method> methods, String name, Object data) {
        for (Method method : methods) {
            if (Arrays.asList(method.getAnnotation(ReceiveEvents.class).name()).contains(name)) {
                invoke(receiver, method, name, data);
            }
        }
    }

    private static void invoke(Object receiver, Method method, String name, Object data) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args;
        if (types.length == 0) {
            args = new Object[0];
        } else if (types.length == 1) {
            args = new Object[]{argument(types[0], data)};
        } else {
            args = new Object[]{name, argument(types[1], data)};
        }
        try {
            method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The payload when the parameter can take it, else null (or the primitive's zero). */
    private static Object argument(Class<?> type, Object data) {
        Class<?> boxed = box(type);
        if (data != null && boxed.isInstance(data)) {
            return data;
        }
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (data instanceof Number) {
            Number n = (Number) data;
            if (type == int.class) return n.intValue();
            if (type == long.class) return n.longValue();
            if (type == short.class) return n.shortValue();
            if (type == byte.class) return n.byteValue();
            if (type == float.class) return n.floatValue();
            return n.doubleValue();
        }
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == float.class) return 0f;
        return 0d;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        return Double.class;
    }

    /** Annotated methods up the hierarchy; an overridden one only once (it dispatches virtually). */
    private static List<Method> receiverMethods(Class<?> type) {
        List<Method> methods = new ArrayList<Method>();
        Set<String> overridable = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getAnnotation(ReceiveEvents.class) == null) {
                    continue;
                }
                if (!Modifier.isPrivate(method.getModifiers())
                        && !overridable.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }
}
