package com.getui.gtc.collect;

/** A task the scheduler runs on its queue. */
public interface PeriodicTask extends Runnable {
}
