/*
 * Timer task that marks its worker as triggered and then runs it, logging rather than propagating
 * any exception, so the Timer thread keeps running.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;


import java.util.TimerTask;

class RefreshTask extends TimerTask {
   final TaskScheduler.Worker target;

   RefreshTask(TaskScheduler.Worker target) {
      super();
      this.target = target;
   }

   public void run() {
      try {
         this.target.triggered = true;
         this.target.process();
      } catch (Exception e) {
         Logger2.error(this.target.tag, StringDecoder._se_v1("").intern());
      }

   }
}
