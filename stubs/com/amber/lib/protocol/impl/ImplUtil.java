// Stand-in for the maker's library (com.amber.lib): finds the one registered implementation of a
// protocol type and creates it once per Application (reflectively, as implementations may hide their
// constructor).
package com.amber.lib.protocol.impl;

import android.content.Context;

import com.amber.lib.config.GlobalConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImplUtil {

    /** Protocol type name -> implementation class name. */
    private static final Map<String, String> REGISTRY = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, Context> CREATED_FOR = new HashMap<>();
    private static final Set<Class<?>> CREATING = new HashSet<>();

    static {
        REGISTRY.put("com.lanbelor.ads.AmberAdSdk", "com.lanbelor.ads.AmberAdSdkImpl");
    }

    private ImplUtil() {
    }

    /** The registered implementation of {@code type}, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> type) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        Object instance = INSTANCES.get(type);
        if (instance != null && CREATED_FOR.get(type) == context) {
            return (T) instance;
        }
        String implName = REGISTRY.get(type.getName());
        if (implName == null) {
            return null;
        }
        if (!CREATING.add(type)) {
            throw new IllegalStateException(implName + " asks for itself while it is being created");
        }
        try {
            Constructor<?> constructor = Class.forName(implName).getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = type.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + implName, e);
        } finally {
            CREATING.remove(type);
        }
        INSTANCES.put(type, instance);
        CREATED_FOR.put(type, context);
        return (T) instance;
    }
}
