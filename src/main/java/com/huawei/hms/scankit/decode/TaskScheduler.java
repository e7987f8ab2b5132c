package com.huawei.hms.scankit.decode;

/** Work the scan kit runs when a timer fires. */
final class TaskScheduler {
    private TaskScheduler() {
    }

    abstract static class Worker {
        volatile boolean triggered;
        final String tag;

        Worker(String tag) {
            this.tag = tag;
        }

        abstract void process();
    }
}
