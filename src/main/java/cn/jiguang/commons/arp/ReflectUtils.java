package cn.jiguang.commons.arp;

import java.lang.reflect.Method;

final class ReflectUtils {
    private ReflectUtils() {
    }

    /** Calls target's method name(types) (public or hidden, searched up the class chain). */
    static Object invoke(Object target, String name, Object[] args, Class<?>[] types) throws Exception {
        Class<?>[] paramTypes = types == null ? new Class<?>[0] : types;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
