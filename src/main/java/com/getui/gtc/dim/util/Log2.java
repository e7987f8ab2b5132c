/*
 * Sends debug, warning and error output to one shared Logger with logcat output turned off, and
 * every static method forwards to that instance.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class Log2 {

  private Logger logger;

  private Log2() {
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag(StringDecoder._se_v1("").intern());
    logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
    logger.setStackOffset(1);
  }

  public static void debug(String log) {
    Holder.instance.logger.d(log);
  }

  public static void warn(Throwable throwable) {
    Holder.instance.logger.w(throwable);
  }

  public static void warnMessage(String message) {
    Holder.instance.logger.w(message);
  }

  public static void error(Throwable throwable) {
    Holder.instance.logger.e(throwable);
  }

  static final class Holder {

    /**
     * Created on the first log call, when the JVM initializes Holder, so GtcProvider.context()
     * must already return a context by then.
     */
    private static Log2 instance = new Log2();
  }
}
