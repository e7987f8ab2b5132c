package com.huawei.hms.feature.dynamic;

/** An object handed across to a module, wrapped. */
public interface IObjectWrapper {
}
