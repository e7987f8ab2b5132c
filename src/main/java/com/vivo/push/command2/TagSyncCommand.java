/*
 * Sorts the keys and values of a StringListMessage by two prefixes into four lists, stripping the
 * prefix from each entry. Keys fill tagToAdd and aliasIn, and values fill tagToRemove and
 * aliasOut. For each kind that has entries, it passes the key entries to PushController, reports a
 * result code under the message label, and posts a task through TaskExecutor carrying both lists,
 * the original code and the label.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushController;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.StringListMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TagSyncCommand extends MessageHandler
{

    TagSyncCommand(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    @Override
    protected final void execute(PushCommand pushcommand)
    {
        StringListMessage stringlistmessage = (StringListMessage)pushcommand;
        List list = stringlistmessage.getKeys();
        List list2 = stringlistmessage.getValues();
        final ArrayList tagToAdd = new ArrayList();
        final ArrayList aliasIn = new ArrayList();
        final ArrayList tagToRemove = new ArrayList();
        final ArrayList aliasOut = new ArrayList();
        final int code = stringlistmessage.getCode();
        final String label = stringlistmessage.getLabel();
        String s = StringDecoder._se_v1("").intern();
        String s1 = StringDecoder._se_v1("").intern();
        if(list != null)
        {
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) 
            {
                String s2 = (String)iterator.next();
                // The s1 prefix is tested first, so an entry matching both prefixes lands in the
                // tag list. Entries with neither prefix are dropped, and a null key or value list
                // is skipped.
                if(s2.startsWith(s1))
                    tagToAdd.add(s2.replace(s1, ""));
                else
                if(s2.startsWith(s))
                    aliasIn.add(s2.replace(s, ""));
            }
        }
        if(list2 != null)
        {
            for(Iterator iterator1 = list2.iterator(); iterator1.hasNext();)
            {
                String s3 = (String)iterator1.next();
                if(s3.startsWith(s1))
                {
                    tagToRemove.add(s3.replace(s1, ""));
                    continue;
                }
                if(s3.startsWith(s))
                    aliasOut.add(s3.replace(s, ""));
            }

        }
        if(aliasIn.size() > 0 || aliasOut.size() > 0)
        {
            // If any value carried the alias prefix, the reported code becomes 10000 instead of
            // the message code, while AliasSyncTask still gets the original code. Example: a value
            // s+"b" reports 10000, but keys only report code.
            int tempCode = code;
            if(aliasIn.size() > 0)
                PushController.getInstance().updateAliases(aliasIn);
            if(aliasOut.size() > 0)
                tempCode = 10000;
            PushController.getInstance().reportResult(stringlistmessage.getLabel(), tempCode);
            TaskExecutor.post(new AliasSyncTask(this, code, aliasIn, aliasOut, label));
        }
        // Runs independently of the alias block, so a message holding both kinds reports twice
        // under the same label.
        if(tagToAdd.size() > 0 || tagToRemove.size() > 0)
        {
            if(tagToAdd.size() > 0)
                PushController.getInstance().updateTags(tagToAdd);
            PushController.getInstance().reportResult(stringlistmessage.getLabel(), code);
            TaskExecutor.post(new TagSyncTask(this, code, tagToAdd, tagToRemove, label));
        }
    }
}
