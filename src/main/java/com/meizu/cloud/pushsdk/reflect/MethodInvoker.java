/*
 * Calls a named method on a class supplied by a ClassSource, resolving the Method once and caching
 * it in a static map shared by all instances. invoke checks the cache first. On a miss, an
 * argument count equal to the stored parameter types gets an exact public lookup. Otherwise it
 * rebuilds those types from the arguments' runtime classes and scans for a compatible method.
 * Failures are logged and returned as an InvokeResult without success set, and invokeStatic reuses
 * invoke with the Class object as target.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {
    private final ClassSource classSource;
    private final String methodName;
    /**
     * Not final, because invoke may replace it with the runtime classes of the arguments.
     */
    private Class<?>[] parameterTypes;
    // Resolved methods, keyed by class name, method name and parameter type names
    private static final HashMap<String, Method> cache = new HashMap<>();

    MethodInvoker(ClassSource classSource, String methodName, Class<?>... parameterTypes) {
        this.classSource = classSource;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    // A required parameter type of this class matches any declared parameter type
    private class AnyTypeMarker {
    }

    /**
     * Maps primitive types to their wrapper classes so that a boxed argument's class, such as
     * Integer, can match a declared int; null and non-primitive types come back unchanged.
     */
    private Class<?> toWrapper(Class<?> clazz) {
        if (clazz == null || !clazz.isPrimitive()) {
            return clazz;
        }
        if (boolean.class == clazz) {
            clazz = Boolean.class;
        } else if (int.class == clazz) {
            clazz = Integer.class;
        } else if (long.class == clazz) {
            clazz = Long.class;
        } else if (short.class == clazz) {
            clazz = Short.class;
        } else if (byte.class == clazz) {
            clazz = Byte.class;
        } else if (double.class == clazz) {
            clazz = Double.class;
        } else if (float.class == clazz) {
            clazz = Float.class;
        } else if (char.class == clazz) {
            clazz = Character.class;
        } else if (void.class == clazz) {
            clazz = Void.class;
        }
        return clazz;
    }

    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {

        final Class<?> clazz = classSource.get();
            /* (1) Look for public methods, including inherited ones */
        for (final Method method : clazz.getMethods()) {
            if (matches(method, methodName, parameterTypes)) {
                return method;
            }
        }
        /* (2) Look for methods of any access, declared in the class itself */
        for (final Method method : clazz.getDeclaredMethods()) {
            if (matches(method, methodName, parameterTypes)) {
                return method;
            }
        }
        // Reached only when neither scan finds a method with this name and compatible parameters;
        // the message is built from the method name, the required types and the class.
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + methodName + StringDecoder._se_v1("").intern() + Arrays.toString(parameterTypes) + StringDecoder._se_v1("").intern() + clazz);
    }

    private boolean matches(Method method, String methodName, Class<?>[] parameterTypes) {
        return method.getName().equals(methodName) && paramsMatch(method.getParameterTypes(), parameterTypes);
    }

    /**
     * Lengths must agree, then each declared type must accept the required type once both are
     * wrapped. Example: declared (int, Object) against required (Integer, String) matches, because
     * Integer accepts Integer and Object accepts String; declared String against required Object
     * fails.
     */
    private boolean paramsMatch(Class<?>[] declaredParams, Class<?>[] requiredParams) {
        if (declaredParams.length == requiredParams.length) {
            for (int idx = 0; idx < requiredParams.length; ++idx) {
                // ... check that the current parameter is compatible with the current method
                // signature parameter
                if (requiredParams[idx] != AnyTypeMarker.class && !toWrapper(declaredParams[idx]).isAssignableFrom(toWrapper(requiredParams[idx]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Concatenates the class name, the method name and each parameter type name with no separator.
     */
    private String cacheKey() throws ClassNotFoundException {
        StringBuilder stringBuilder = new StringBuilder(classSource.get().getName());
        stringBuilder.append(methodName);
        for (Class<?> clazz : parameterTypes) {
            stringBuilder.append(clazz.getName());
        }
        return stringBuilder.toString();
    }

    public <T> InvokeResult<T> invoke(Object targetObject, Object... updateParameterTypes) {
        InvokeResult<T> invokeResult = new InvokeResult<>();
        try {
            Method method;
            // The key is built from the stored parameter types as they are at this point, and the
            // entry below is put under this same key.
            final String key = cacheKey();
            if (!cache.containsKey(key)) {
                // With equal counts, getMethod needs exact types and finds only public methods,
                // including inherited ones.
                if (parameterTypes.length == updateParameterTypes.length) {
                    method = classSource.get().getMethod(methodName, parameterTypes);
                } else {
                    // With no arguments the stored types are kept; a null argument makes getClass
                    // throw, and the catch below logs that.
                    if (updateParameterTypes.length > 0) {
                        parameterTypes = new Class[updateParameterTypes.length];
                        for (int i = 0; i < updateParameterTypes.length; i++) {
                            parameterTypes[i] = updateParameterTypes[i].getClass();
                        }
                    }
                    // findMethod matches by assignability, so a boxed Integer argument can select
                    // a method declared with int.
                    method = findMethod();
                }
                cache.put(key, method);
            } else {
                method = cache.get(key);
            }
            // Lets a non-public method found by the declared-method scan be called.
            method.setAccessible(true);
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and is caught below.
            invokeResult.result = (T) method.invoke(targetObject, updateParameterTypes);
            invokeResult.success = true;
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.d(StringDecoder._se_v1("").intern(), message);
        }
        return invokeResult;
    }

    public <T> InvokeResult<T> invokeStatic(Object... updateParameterTypes) {
        try {
            // The Class object is passed as the target, which Method.invoke ignores for a static
            // method.
            return invoke(classSource.get(), updateParameterTypes);
        } catch (ClassNotFoundException e) {
            return new InvokeResult<>();
        }
    }
}
