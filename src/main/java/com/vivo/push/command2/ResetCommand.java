/*
 * Handles a reset command by logging a message that names this app's package, then calling reset
 * on the PushConfig instance for the current context.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PushConfig;

final class ResetCommand extends MessageHandler
{

    ResetCommand(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    @Override
    protected final void execute(PushCommand pushcommand)
    {
        String s = (new StringBuilder()).append(StringDecoder._se_v1("").intern()).append(context.getPackageName()).toString();
        Logger2.debug(StringDecoder._se_v1("").intern(), s);
        PushConfig.getInstance(context).reset();
    }
}
