/*
 * Reacts to a HeartbeatBean in this order: it tells the ClientManager singleton about the
 * heartbeat, writes a log line, then posts a HEARTBEAT event to the Scheduler.
 */
package com.igexin.push.core.action;

import com.igexin.push.cmd.message.Packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.cmd.ClientManager;
import com.igexin.push.cmd.message.HeartbeatBean;
import com.igexin.push.core.Scheduler;
import com.igexin.push.core.action2.Action;

public final class HeartbeatAction extends Action
{
  private static final String actionName = "HeartbeatAction";

  @Override
  public final void init()
  {
  }

  @Override
  public final boolean process(Packet paramObject)
  {
    if ((paramObject instanceof HeartbeatBean))
    {
      ClientManager.Holder.getInstance().onHeartbeat();
      Logger2.logFormat(StringDecoder.decode("").intern(), new Object[0]);
      Scheduler.getInstance().onEvent(Scheduler.EventType.HEARTBEAT);
    }
    // Returns true whether or not the packet was a HeartbeatBean, so other packet types are
    // accepted with no effect.
    return true;
  }

  @Override
  public final void release()
  {
  }

  @Override
  public final boolean isExclusive()
  {
    return false;
  }
}
