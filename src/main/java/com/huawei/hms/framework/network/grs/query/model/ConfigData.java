package com.huawei.hms.framework.network.grs.query.model;

import java.util.List;

/** The route server's settings: its URLs, the two request paths (one with the app name as %s) and the timeout in seconds. */
public class ConfigData {
    private List<String> serverUrls;
    private String appRequestPath;
    private String requestPath;
    private int timeout;

    public List<String> getServerUrls() {
        return serverUrls;
    }

    public void setServerUrls(List<String> serverUrls) {
        this.serverUrls = serverUrls;
    }

    public String getAppRequestPath() {
        return appRequestPath;
    }

    public void setAppRequestPath(String appRequestPath) {
        this.appRequestPath = appRequestPath;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
