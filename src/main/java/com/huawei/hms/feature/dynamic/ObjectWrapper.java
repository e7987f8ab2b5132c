package com.huawei.hms.feature.dynamic;

/** Wraps an object to hand it across, and unwraps it on the other side. */
public final class ObjectWrapper implements IObjectWrapper {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper) wrapper).wrapped : null;
    }
}
