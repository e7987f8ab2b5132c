package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.file.DefaultLogDestination;

public final class LogDestinations {
    private LogDestinations() {
    }

    /** The destination, or logcat when there is none. */
    public static ILogDestination wrap(ILogDestination destination) {
        return destination == null ? new DefaultLogDestination() : destination;
    }
}
