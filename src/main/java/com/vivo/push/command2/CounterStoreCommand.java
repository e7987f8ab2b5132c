/*
 * Stores the two counters carried by a CounterCommand, its major and minor values, as integers
 * under two separate keys in the shared StatsRecorder instance.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.command.CounterCommand;
import com.vivo.push.util.StatsRecorder;

public final class CounterStoreCommand extends MessageHandler
{

    CounterStoreCommand(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    @Override
    protected final void execute(PushCommand pushcommand)
    {
        // The cast throws ClassCastException if this handler is given a command of any other type.
        CounterCommand countercommand = (CounterCommand)pushcommand;
        int i = countercommand.getMajor();
        int j = countercommand.getMinor();
        StatsRecorder.getInstance().putInt(StringDecoder._se_v1("").intern(), i);
        StatsRecorder.getInstance().putInt(StringDecoder._se_v1("").intern(), j);
    }
}
