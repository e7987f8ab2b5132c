package com.meizu.cloud.pushsdk.reflect;

/** What a reflective call returned, and whether it went through. */
public class InvokeResult<T> {
    public T result;
    public boolean success;
}
