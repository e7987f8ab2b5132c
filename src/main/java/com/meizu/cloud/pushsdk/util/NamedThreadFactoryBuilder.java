package com.meizu.cloud.pushsdk.util;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

/** The log's name for {@link ThreadFactoryBuilder}. */
class NamedThreadFactoryBuilder extends ThreadFactoryBuilder {
    NamedThreadFactoryBuilder setName(String name) {
        setNameFormat(name);
        return this;
    }
}
