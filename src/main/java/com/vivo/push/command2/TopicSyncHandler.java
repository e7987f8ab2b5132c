/*
 * Processes a topic sync reply whose key and value lists hold prefixed strings. Both lists are
 * split into subscribe and delete entries by prefix, with the prefix stripped, and entries
 * matching neither prefix are dropped. For each side that has any entries, it records the
 * requested items with PushClient and reports a result under the message label. It then posts a
 * SubsResultTask or DelsResultTask carrying the code, both lists and the label.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListMessage;

import java.util.ArrayList;
import java.util.List;

final class TopicSyncHandler extends MessageHandler {
    TopicSyncHandler(PushCommand command) {
        super(command);
    }

    @Override
    protected final void execute(PushCommand command) {
        StringListMessage message = (StringListMessage) command;
        List<String> originalValues = message.getKeys();
        List<String> results = message.getValues();
        List<String> mSubs = new ArrayList<>();
        List<String> mDels = new ArrayList<>();
        List<String> mResultSubs = new ArrayList<>();
        List<String> mResultDels = new ArrayList<>();
        int resultCode = message.getCode();
        String commandId = message.getLabel();
        String subPrefix = StringDecoder._se_v1("").intern();
        String delPrefix = StringDecoder._se_v1("").intern();
        // Sort entries by prefix and strip the prefix
        if (originalValues != null) {
            // The delete prefix is tested first, so an entry starting with both prefixes lands in
            // the delete list. replace removes every occurrence of the prefix, not just the
            // leading one.
            for (String v : originalValues) {
                if (v.startsWith(delPrefix)) {
                    mDels.add(v.replace(delPrefix, ""));
                } else if (v.startsWith(subPrefix)) {
                    mSubs.add(v.replace(subPrefix, ""));
                }
            }
        }

        // Values are sorted the same way, but into the result lists.
        if (results != null) {
            for (String v : results) {
                if (v.startsWith(delPrefix)) {
                    mResultDels.add(v.replace(delPrefix, ""));
                } else if (v.startsWith(subPrefix)) {
                    mResultSubs.add(v.replace(subPrefix, ""));
                }
            }
        }

        if (mSubs.size() > 0 || mResultSubs.size() > 0) {
            if (mSubs.size() > 0) {
                PushClient.getInstance().addSubs(mSubs);
            }
            // Any prefixed subscribe value forces a report of 10000; otherwise the message code is
            // used. For example, two subscribe keys, no values and code 5 report 5.
            PushClient.getInstance().reportResult(message.getLabel(), mResultSubs.size() > 0 ? 10000 : resultCode);
            // The task is handed to TaskExecutor together with this handler, the raw code and both
            // subscribe lists.
            TaskExecutor.post(new SubsResultTask(this, resultCode, mSubs, mResultSubs, commandId));
        }
        if (mDels.size() > 0 || mResultDels.size() > 0) {
            if (mDels.size() > 0) {
                // Only the first delete entry is passed to addDel; any others reach only the
                // DelsResultTask.
                PushClient.getInstance().addDel(mDels.get(0));
            }
            // Unlike the subscribe side, the delete side always reports the message's own code.
            PushClient.getInstance().reportResult(message.getLabel(), resultCode);
            TaskExecutor.post(new DelsResultTask(this, resultCode, mDels, mResultDels, commandId));
        }
    }
}
