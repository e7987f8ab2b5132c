/*
 * Maps the push service's command types to a command object that decodes the Intent's extras, and
 * to a handler that acts on it. The run method ties the two together on the caller's thread. The
 * app's own outgoing commands skip this mapping and go to one dispatch handler.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.PushPayload;
import com.vivo.push.command.CounterCommand;
import com.vivo.push.command.NoticeCommand;
import com.vivo.push.command.NotificationItemMessage;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command.NumberedMessage;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.command.StringListMessage;

/** Turns a command the push service sends into its handler, and hands the app's commands to dispatch. */
public final class CommandHandlers {
    public static final int TAG_SYNC = 10;
    public static final int TOPIC_SYNC = 11;

    private CommandHandlers() {
    }

    /** The command of a type the app handles, null for any other type. */
    public static PushCommand createCommand(int type) {
        // Types 10 and 11 share one message class, which keeps the type it was made with so each
        // still reaches its own handler below.
        switch (type) {
            case 3: return new PassThroughCommand();
            case 4: return new NotificationItemMessage();
            case 5: return new NotificationMessage();
            case 9: return new NoticeCommand();
            case TAG_SYNC:
            case TOPIC_SYNC: return new StringListMessage(type);
            case 12: return new RangeCommand();
            case 20: return new NumberedMessage();
            case 2016: return new CounterCommand();
            default: return null;
        }
    }

    /**
     * Covers the same nine types as createCommand, so a command from there never gets a null
     * handler here.
     */
    public static BaseHandler createHandler(PushCommand command) {
        switch (command.getCommandType()) {
            case 3: return new PassThroughTask(command);
            case 4: return new NotificationTask(command);
            case 5: return new ClickSkipHandler(command);
            case 9: return new ResetCommand(command);
            case TAG_SYNC: return new TagSyncCommand(command);
            case TOPIC_SYNC: return new TopicSyncHandler(command);
            case 12: return new ComponentSwitch(command);
            case 20: return new RevokeNotifyHandler(command);
            case 2016: return new CounterStoreCommand(command);
            default: return null;
        }
    }

    public static BaseHandler dispatchHandler(PushCommand command) {
        return new CommandDispatchHandler(command);
    }

    /** Decodes the command an Intent carries and runs its handler; false when the app handles no such command. */
    public static boolean run(Context context, Intent intent) {
        // An Intent without a command extra reads as -1, which matches no case and yields false.
        PushCommand command = createCommand(intent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        if (command == null) {
            return false;
        }
        // The extras may be null; PushPayload then reads from an empty Bundle.
        command.readPayload(new PushPayload(intent.getStringExtra(PushCommand.KEY_PACKAGE), context.getPackageName(),
                intent.getExtras()));
        BaseHandler handler = createHandler(command);
        // Set before run, because the handler's work reads its context.
        handler.context = context.getApplicationContext();
        if (handler instanceof MessageHandler) {
            ((MessageHandler) handler).setPushMessageCallback(PushClient.getInstance().getCallback());
        }
        // Runs synchronously on the caller's thread rather than through TaskExecutor.
        handler.run();
        return true;
    }
}
