package com.huawei.updatesdk.service.otaupdate;

/** The update check's settings: the country the store serves, the store server's URL, the package checked. */
public final class f {
    private static final f INSTANCE = new f();
    private volatile String country;
    private volatile String url;
    private volatile String packageName;

    private f() {
    }

    public static f e() {
        return INSTANCE;
    }

    /** The country the store serves, or null. */
    public String a() {
        return country;
    }

    /** Keeps the store server's URL. */
    public void a(String url) {
        this.url = url;
    }

    /** The store server's URL, or null. */
    public String b() {
        return url;
    }

    /** The package whose update is checked. */
    public String c() {
        return packageName;
    }

    public void c(String packageName) {
        this.packageName = packageName;
    }
}
