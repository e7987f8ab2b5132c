/*
 * Checks a push command against the app's registration record and hands it to the launcher. With
 * no context or no command it logs and stops. It then switches on the command type: types
 * 2002–2005 report a result code, and types 2009 and 2011 reset debug logging. After the switch, a
 * missing registration ends the run. An invalid registration reports 1004 and replaces the command
 * with a fresh PingCommand. In the remaining cases the command is dispatched under the registered
 * package name.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.CounterMessage;
import com.vivo.push.command.PingCommand;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.model.RegisterInfo;
import com.vivo.push.util.ErrorCodeUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.TaskScheduler;

final class CommandDispatchHandler extends BaseHandler {
    CommandDispatchHandler(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
        Context context = this.context;
        String logPrefix = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.log(TAG, logPrefix + command + StringDecoder._se_v1("").intern());
            return;
        }
        if (command == null) {
            Logger2.log(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // The registration is read once here and reused both inside the switch and for the
        // dispatch decision below.
        RegisterInfo registerInfo = PackageUtils.getRegisterInfo(this.context);
        switch (command.getCommandType()) {
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // With a valid registration, a nonzero error code is reported under the command's
                // alias and execution ends without dispatch; zero just continues. A null or
                // invalid registration reports 1005 instead and still falls through to the checks
                // after the switch. The casts assume these command types are BaseCommand
                // instances.
                if (!(registerInfo == null || registerInfo.isInvalid())) {
                    int code = ErrorCodeUtil.getErrorCode((BaseCommand) command);
                    if (code != 0) {
                        PushClient.getInstance().reportResult(((BaseCommand) command).getAlias(), code);
                        return;
                    }
                    break;
                }
                PushClient.getInstance().reportResult(((BaseCommand) command).getAlias(), 1005);
                break;
            case 2009:
                // The debug flag comes from client config, and the two schedulers start only when
                // that flag ends up on.
                Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                if (Logger2.isDebug()) {
                    PushClient.getInstance().startDebug();
                    TaskScheduler scheduler = new TaskScheduler();
                    scheduler.init(this.context, StringDecoder._se_v1("").intern());
                    scheduler.start();
                    TaskScheduler otherScheduler = new TaskScheduler();
                    otherScheduler.init(this.context, StringDecoder._se_v1("").intern());
                    otherScheduler.start();
                    // While debugging, if push is disabled on the client, the stored push settings
                    // are cleared.
                    if (!PushClient.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
                break;
            case 2011:
                // Type 2011 is cast to CounterMessage, and its count decides the debug flag.
                Logger2.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((CounterMessage) command).getCount()));
                break;
            default:
                break;
        }
        // A null registration stops here with no dispatch, so a 2002 command with no registration
        // reports 1005 above and then returns at this point.
        if (registerInfo == null) {
            Logger2.log(TAG, logPrefix + command + StringDecoder._se_v1("").intern());
            return;
        }
        PushCommand pushCommand = command;
        String pkg = registerInfo.getPackageName();
        if (registerInfo.isInvalid()) {
            try {
                // The cast to BaseCommand or the report itself may throw. Any exception is
                // printed, and dispatch of the ping still goes ahead.
                PushClient.getInstance().reportResult(((BaseCommand) command).getAlias(), 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From here the launcher receives this ping rather than the incoming command.
            pushCommand = new PingCommand();
            Logger2.log(TAG, logPrefix + pushCommand + StringDecoder._se_v1("").intern());
        }
        PushLauncher.dispatchCommand(this.context, pkg, pushCommand);
    }
}
