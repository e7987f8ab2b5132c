/*
 * Applies a RangeCommand to the enabled state of a service and a broadcast receiver in this app's
 * own package through PackageManager. execute reads the command's start value to choose the
 * service state and its end value to choose the receiver state: 2 disables, 1 enables and 0
 * restores the manifest default, while any other value leaves that component untouched. Each path
 * finds the component with an intent query limited to the own package and takes the first match.
 * It writes the new state only when that differs from the current one, and logs the outcome.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.command.RangeCommand;
import com.vivo.push.sdk.PushIntentHandler;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.PackageUtils;

import java.util.List;

// Query flags 576 = GET_RESOLVED_FILTER | MATCH_DISABLED_COMPONENTS.
// Component states: 0 default, 1 enabled, 2 disabled; flag 1 = DONT_KILL_APP.
final class ComponentSwitch extends BaseHandler
{

    ComponentSwitch(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    /**
     * Finds the first service in this package that answers the query intent and enables it.
     * Returns true only when the state actually changed. Returns false when the service was
     * already enabled or when no service matched, and only the no-match case is logged as an
     * error.
     */
    public static boolean enableService(Context context)
    {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List list = context.getPackageManager().queryIntentServices(intent, 576);
        String s = StringDecoder._se_v1("").intern();
        if(list != null && list.size() > 0)
        {
            PackageManager packagemanager = context.getPackageManager();
            // Only the first resolved entry is switched; any further matches keep their current
            // state.
            android.content.ComponentName componentname = new ComponentName(context, ((ResolveInfo)list.get(0)).serviceInfo.name);
            if(packagemanager.getComponentEnabledSetting(componentname) != 1)
            {
                packagemanager.setComponentEnabledSetting(componentname, 1, 1);
                Logger2.debug(s, StringDecoder._se_v1("").intern());
                return true;
            } else
            {
                Logger2.debug(s, StringDecoder._se_v1("").intern());
                return false;
            }
        } else
        {
            Logger2.error(s, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Same steps as enableService but with state 2. Returns true only if the service was not yet
     * disabled and has now been disabled, and false if it was already disabled or nothing matched.
     */
    public static boolean disableService(Context context)
    {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List list = context.getPackageManager().queryIntentServices(intent, 576);
        String s = StringDecoder._se_v1("").intern();
        if(list != null && list.size() > 0)
        {
            PackageManager packagemanager = context.getPackageManager();
            android.content.ComponentName componentname = new ComponentName(context, ((ResolveInfo)list.get(0)).serviceInfo.name);
            if(packagemanager.getComponentEnabledSetting(componentname) != 2)
            {
                packagemanager.setComponentEnabledSetting(componentname, 2, 1);
                Logger2.debug(s, StringDecoder._se_v1("").intern());
                return true;
            } else
            {
                Logger2.debug(s, StringDecoder._se_v1("").intern());
                return false;
            }
        } else
        {
            Logger2.error(s, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Looks up receivers in this package for a first action and falls back to a second action when
     * the first query throws or finds nothing. Returns null or an empty list when neither query
     * yields a match. If the fallback query throws, the first result is returned, which at that
     * point is null or empty.
     */
    private static List queryReceivers(Context context)
    {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List list = null;
        List list1;
        try
        {
            list1 = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        }
        catch(Exception exception)
        {
            list1 = null;
        }
        list = list1;
        if(list == null || list.size() <= 0)
        {
            Intent intent1 = new Intent(StringDecoder._se_v1("").intern());
            intent1.setPackage(context.getPackageName());
            try
            {
                list = context.getPackageManager().queryBroadcastReceivers(intent1, 576);
            }
            catch(Exception exception1)
            {
                return list;
            }
        }
        return list;
    }

    /**
     * Returns without touching any component when this app's package equals the package
     * PackageUtils reports as the push package. Example: start 1 and end 2 enables the service,
     * disables the receiver, then calls resetReceiverClass on PushIntentHandler.
     */
    @Override
    protected final void execute(PushCommand pushcommand)
    {
        String s = PackageUtils.getPushPackageName(context);
        if(context.getPackageName().equals(s))
            return;
        RangeCommand rangecommand = (RangeCommand)pushcommand;
        int i = rangecommand.getStart();
        int j = rangecommand.getEnd();
        // The log line carries both range values, so start 2 and end 0 appear as the numbers 2 and
        // 0 between the two fixed texts.
        String s1 = (new StringBuilder(StringDecoder._se_v1("").intern())).append(i).append(StringDecoder._se_v1("").intern()).append(j).toString();
        String s2 = StringDecoder._se_v1("").intern();
        Logger2.debug(s2, s1);
        // s3 is the shared log text for a component that is already in its default state, used by
        // both the service and the receiver default paths.
        String s3 = StringDecoder._se_v1("").intern();
        if(i == 2)
        {
            disableService(context);
        } else
        if(i == 1)
        {
            enableService(context);
        } else
        if(i == 0)
        {
            // State 0 repeats the lookup of enableService and disableService inline with the
            // default state; unlike those methods it produces no return value.
            Context context = this.context;
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            List list = context.getPackageManager().queryIntentServices(intent, 576);
            if(list != null && list.size() > 0)
            {
                PackageManager packagemanager = context.getPackageManager();
                android.content.ComponentName componentname = new ComponentName(context, ((ResolveInfo)list.get(0)).serviceInfo.name);
                if(packagemanager.getComponentEnabledSetting(componentname) != 0)
                {
                    packagemanager.setComponentEnabledSetting(componentname, 0, 1);
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                } else
                {
                    Logger2.debug(s2, s3);
                }
            } else
            {
                Logger2.error(s2, StringDecoder._se_v1("").intern());
            }
        }
        // The receiver step runs after the service step and does not depend on its outcome.
        if(j == 2)
        {
            Context context1 = this.context;
            List list2 = queryReceivers(context1);
            if(list2 != null && list2.size() > 0)
            {
                String s6;
                PackageManager packagemanager1;
                android.content.ComponentName componentname1;
                String s4 = ((ResolveInfo)list2.get(0)).activityInfo.name;
                // An empty class name in the first match skips the state change, but the branch
                // still logs and still reaches resetReceiverClass.
                if(TextUtils.isEmpty(s4))
                {
                    s6 = StringDecoder._se_v1("").intern();
                } else
                {
                    packagemanager1 = context1.getPackageManager();
                    componentname1 = new ComponentName(context1, s4);
                    if(packagemanager1.getComponentEnabledSetting(componentname1) != 2)
                    {
                        packagemanager1.setComponentEnabledSetting(componentname1, 2, 1);
                        s6 = StringDecoder._se_v1("").intern();
                    } else
                    {
                        s6 = StringDecoder._se_v1("").intern();
                    }
                }
                Logger2.debug(s2, s6);
            } else
            {
                Logger2.error(s2, StringDecoder._se_v1("").intern());
            }
            // Called after every disable attempt, including when no receiver was found at all.
            PushIntentHandler.getInstance().resetReceiverClass();
        } else
        if(j == 1)
        {
            Context context2 = this.context;
            List list1 = queryReceivers(context2);
            if(list1 != null && list1.size() > 0)
            {
                String s5 = ((ResolveInfo)list1.get(0)).activityInfo.name;
                // Unlike the disable branch, the enable and default branches return on an empty
                // class name without calling resetReceiverClass.
                if(TextUtils.isEmpty(s5))
                {
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packagemanager2 = context2.getPackageManager();
                android.content.ComponentName componentname2 = new ComponentName(context2, s5);
                if(packagemanager2.getComponentEnabledSetting(componentname2) != 1)
                {
                    packagemanager2.setComponentEnabledSetting(componentname2, 1, 1);
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                    return;
                } else
                {
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                    return;
                }
            } else
            {
                Logger2.error(s2, StringDecoder._se_v1("").intern());
                return;
            }
        }
        // Reached only when end is not 1, since every path of that branch returns; after the
        // disable branch end is 2, so this test fails.
        if(j == 0)
        {
            Context context3 = this.context;
            List list = queryReceivers(context3);
            if(list != null && list.size() > 0)
            {
                String s8 = ((ResolveInfo)list.get(0)).activityInfo.name;
                if(TextUtils.isEmpty(s8))
                {
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                    return;
                }
                PackageManager packagemanager = context3.getPackageManager();
                android.content.ComponentName componentname = new ComponentName(context3, s8);
                if(packagemanager.getComponentEnabledSetting(componentname) != 0)
                {
                    packagemanager.setComponentEnabledSetting(componentname, 0, 1);
                    Logger2.debug(s2, StringDecoder._se_v1("").intern());
                    return;
                } else
                {
                    Logger2.debug(s2, s3);
                    return;
                }
            } else
            {
                Logger2.error(s2, StringDecoder._se_v1("").intern());
                return;
            }
        }
    }
}
