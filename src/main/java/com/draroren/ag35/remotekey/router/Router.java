/*
 * A process-wide registry that maps an interface type to one implementing object, held in a static
 * synchronized map that every caller shares. A service is added either as a class, which is
 * instantiated through its no-arg constructor, or as a ready object. In both cases the key is only
 * the first directly implemented interface whose name starts with
 * com.draroren.ag35.remotekey.router.interfaces. get looks up by that interface, so asking for the
 * implementation class itself finds nothing.
 */
package com.draroren.ag35.remotekey.router;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Router {

    private static Map<Class, Object> services = Collections.synchronizedMap(new HashMap<>());

    /**
     * 需要的类：
     * 1、必须实现了com.hsae.ag35.remotekey.router.interfaces*接口
     * 2、必须有无参构造函数
     * 3、接口需定义在com.hsae.ag35.remotekey.router.interfaces包下
     * 4、接口的实现要和类要一一对应
     */
    public static void registerClass(Class clz) {
        try {
            Class[] classes = clz.getInterfaces();
            for (Class anInterface : classes) {
                if (anInterface.getName().startsWith("com.draroren.ag35.remotekey.router.interfaces")) {
                    // A later registration for the same interface replaces the earlier instance;
                    // if newInstance throws, the catch below prints it and nothing is stored.
                    services.put(anInterface, clz.newInstance());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Object object) {
        Class[] classes = object.getClass().getInterfaces();
        for (Class anInterface : classes) {
            if (anInterface.getName().startsWith("com.draroren.ag35.remotekey.router.interfaces")) {
                services.put(anInterface, object);
                break;
            }
        }
    }

    /**
     * Removes by interface key, not by identity, so it drops whatever object is currently
     * registered for that interface.
     */
    public static void unregister(Object object) {
        Class[] classes = object.getClass().getInterfaces();
        for (Class anInterface : classes) {
            if (anInterface.getName().startsWith("com.draroren.ag35.remotekey.router.interfaces")) {
                services.remove(anInterface);
                break;
            }
        }
    }

    /**
     * Returns null when nothing is registered for the interface.
     */
    public static <T> T get(Class<T> t) {
        Object o = services.get(t);
        if (o == null) {
            return null;
        }
        return (T) o;
    }

    private static void clear() {
        services.clear();
    }

}
