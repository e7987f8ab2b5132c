/*
 * Maps request method names to response bean classes and builds a new bean by reflection on each
 * call, so every request fills its own Response2.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.support.task.bean.Response2;
import com.huawei.updatesdk.service.appmgr.bean.b;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> beanClasses = new HashMap();

    static {
        beanClasses.put(StringDecoder._se_v1("").intern(), b.class);
        beanClasses.put(StringDecoder._se_v1("").intern(), b.class);
    }

    /**
     * An unregistered name throws InstantiationException carrying that name. newInstance needs an
     * accessible no-argument constructor.
     */
    public static Response2 create(String str) throws IllegalAccessException, InstantiationException {
        Class cls = beanClasses.get(str);
        if (cls != null) {
            return (Response2) cls.newInstance();
        }
        throw new InstantiationException(StringDecoder._se_v1("").intern() + str);
    }
}
