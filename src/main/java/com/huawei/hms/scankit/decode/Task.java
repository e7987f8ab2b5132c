package com.huawei.hms.scankit.decode;

/** Background work of the scan kit. */
interface Task {
    void run();
}
