package com.huawei.updatesdk.b.d;

import apkmanager.stringen.v1.StringDecoder;

public class f {

    private static com.huawei.updatesdk.service.otaupdate.b a;

    private static class a implements com.huawei.updatesdk.a.b.c.c.a {

        private boolean a;

        public a(boolean withPackageName) {
            this.a = withPackageName;
        }

        @Override
        public void b(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d response) {
            if (f.a != null) {
                if (response instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                    com.huawei.updatesdk.service.appmgr.bean.b result = (com.huawei.updatesdk.service.appmgr.bean.b) response;
                    if (!result.f()) {
                        f.a.b(response.d());
                        return;
                    }
                    com.huawei.updatesdk.service.appmgr.bean.c info = result.g();
                    if (info == null) {
                        f.a.a(response.d());
                        return;
                    }
                    if (!this.a) {
                        com.huawei.updatesdk.b.e.e.a(StringDecoder._se_v1("").intern()).a(info.d());
                    }
                    f.a.a(info);
                    return;
                }
                f.a.a(response.d());
            }
        }

        @Override
        public void a(com.huawei.updatesdk.a.b.c.c.c request, com.huawei.updatesdk.a.b.c.c.d response) {
        }
    }

    public static void a(com.huawei.updatesdk.service.otaupdate.b callback) {
        a = callback;
    }

    public static void a(boolean withPackageName) {
        com.huawei.updatesdk.b.g.b.a(new com.huawei.updatesdk.service.appmgr.bean.a(withPackageName
                ? com.huawei.updatesdk.service.otaupdate.f.e().c() : null), new a(withPackageName));
    }
}
