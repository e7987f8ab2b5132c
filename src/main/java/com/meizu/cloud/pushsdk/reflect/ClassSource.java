/*
 * Wraps a class name and loads the class on the first get, keeping the Class for later calls.
 * getMethod pairs this source with a method name and parameter types in a MethodInvoker.
 */
package com.meizu.cloud.pushsdk.reflect;

/** A class named by a string, loaded when it is first needed. */
public class ClassSource {
    private final String className;
    /**
     * Stays null until a load succeeds, so after a failed load the next get tries again and throws
     * again.
     */
    private Class<?> loaded;

    private ClassSource(String className) {
        this.className = className;
    }

    public static ClassSource forName(String className) {
        return new ClassSource(className);
    }

    public Class<?> get() throws ClassNotFoundException {
        if (loaded == null) {
            loaded = Class.forName(className);
        }
        return loaded;
    }

    public MethodInvoker getMethod(String name, Class<?>[] parameterTypes) {
        return new MethodInvoker(this, name, parameterTypes);
    }
}
