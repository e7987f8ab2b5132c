/*
 * Starts an app-info request and hands its outcome to one static callback. a(callback) stores the
 * listener that every later result goes to, so it has to be set before a(boolean) or results are
 * dropped. a(boolean) builds a request with either the value of f.e().c() or null and registers
 * the nested listener. The nested listener sorts each response into the callback's b(code),
 * a(code) or a(info).
 */
package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.support.task.bean.Request2;
import com.huawei.updatesdk.framework.support.task.bean.Response2;
import com.huawei.updatesdk.framework.support.task.bean.ResultListener;
import com.huawei.updatesdk.internal.util.TaskTracker;
import com.huawei.updatesdk.server.StrategyRegistry;

public class f {

    /**
     * Shared by all requests, so replacing it also redirects results of tasks still running.
     */
    private static com.huawei.updatesdk.service.otaupdate.b a;

    private static class a implements ResultListener {

        /**
         * True when the request carried a package name; only when it is false is the name from the
         * answer passed to the strategy.
         */
        private boolean a;

        public a(boolean withPackageName) {
            this.a = withPackageName;
        }

        @Override
        public void onResult(Request2 request, Response2 response) {
            // With no callback registered, the result is dropped without any log.
            if (f.a != null) {
                if (response instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                    com.huawei.updatesdk.service.appmgr.bean.b result = (com.huawei.updatesdk.service.appmgr.bean.b) response;
                    // A failed response goes to b with its code; a success without info, or a
                    // response of another type, goes to a(int) instead.
                    if (!result.isSuccess()) {
                        f.a.b(response.getResponseCode());
                        return;
                    }
                    com.huawei.updatesdk.service.appmgr.bean.c info = result.g();
                    if (info == null) {
                        f.a.a(response.getResponseCode());
                        return;
                    }
                    if (!this.a) {
                        // The strategy registered under the fixed key gets the name before the
                        // callback receives the info.
                        StrategyRegistry.getStrategy(StringDecoder._se_v1("").intern()).a(info.d());
                    }
                    f.a.a(info);
                    return;
                }
                f.a.a(response.getResponseCode());
            }
        }

        /**
         * Background results are ignored; only onResult reaches the callback.
         */
        @Override
        public void onBackgroundResult(Request2 request, Response2 response) {
        }
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.b callback) {
        a = callback;
    }

    public static void a(boolean withPackageName) {
        TaskTracker.createTask(new com.huawei.updatesdk.service.appmgr.bean.a(withPackageName
                ? com.huawei.updatesdk.service.otaupdate.f.e().c() : null), new a(withPackageName));
    }
}
