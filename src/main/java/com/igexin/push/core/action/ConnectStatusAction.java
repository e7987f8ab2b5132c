/*
 * Handles connection-status replies. A ClientBean whose result is 0 counts as success: it is
 * logged and reported to ConnectionManager through onConnected and then refresh. Any other result
 * is only logged.
 */
package com.igexin.push.core.action;

import com.igexin.push.cmd.message.Packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.cmd.message.ClientBean;
import com.igexin.push.core.ConnectionManager;
import com.igexin.push.core.action2.Action;

public final class ConnectStatusAction extends Action
{
  private static final String EMPTY = "";

  @Override
  public final void init()
  {
  }

  @Override
  public final boolean process(Packet paramObject)
  {
    if ((paramObject instanceof ClientBean))
    {
      ClientBean localClientBean = (ClientBean)paramObject;

        // Only a result of exactly 0 counts as connected; any other value, negative included,
        // leads to no calls.
        boolean flag = localClientBean.result == 0 ? true : false;

        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(localClientBean.result).toString());

        if (flag){
            Logger2.logFormat(StringDecoder.decode("").intern(), new Object[0]);
            ConnectionManager.onConnected();
            ConnectionManager.refresh();
        }
    }

    // Returns true for every packet, including ones that are not a ClientBean.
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
