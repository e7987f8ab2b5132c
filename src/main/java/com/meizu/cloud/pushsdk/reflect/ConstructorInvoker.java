/*
 * Creates instances of a class supplied by a ClassSource through a constructor chosen by exact
 * parameter types, and reports the outcome in an InvokeResult instead of throwing.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
    private final ClassSource classSource;
    private final Class<?>[] parameterTypes;

    ConstructorInvoker(ClassSource classSource, Class<?>... parameterTypes) {
        this.classSource = classSource;
        this.parameterTypes = parameterTypes;
    }

    public <T> InvokeResult<T> create(Object... args) {
        InvokeResult<T> invokeResult = new InvokeResult<>();
        try {
            Class clazz = classSource.get();
            // getDeclaredConstructor needs an exact type match and also finds non-public
            // constructors, which setAccessible then lets this code call.
            Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            invokeResult.result = (T) constructor.newInstance(args);
            invokeResult.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }

        return invokeResult;

    }
}
