/*
 * Builds connection listeners for push addresses and sorts existing ones by address scheme. create
 * returns a ShutdownEvent only when the address has the expected prefix and GlobalState reports a
 * connected network; otherwise it returns null. canHandle accepts a task whose address starts with
 * either of two prefixes. getType parses the address with AddressParser and maps its first part to
 * 3, 2 or 0. The methods that take a listener cast it to PushTask, so they must receive PushTask
 * instances or they throw ClassCastException.
 */
package com.igexin.push.cmd;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.net.AddressParser;
import com.igexin.base.core.net.Codec;
import com.igexin.base.core.net.PushTask;
import com.igexin.net.socket.client.ShutdownEvent;
import com.igexin.scheduler.ConnectionListener;
import com.igexin.base.core.scheduler.task.ConnectionListenerFactory;
import com.igexin.push.core.GlobalState;

public final class ProtocolFactory implements ConnectionListenerFactory {
    public Context context;
    private static final byte TYPE_THREE = 3;
    private static final byte TYPE_TWO = 2;
    private static final byte TYPE_ONE = 1;

    public ProtocolFactory(Context context) {
        this.context = context;
    }

    /**
     * Applies the same prefix and network test as create, but with typed arguments; it returns
     * null when either test fails.
     */
    private static PushTask createTask(String address, Codec codec) {
        if (address.startsWith(StringDecoder.decode("").intern()) && GlobalState.networkConnected) {
            return new ShutdownEvent(address, codec);
        }
        return null;
    }

    private static boolean hasKnownScheme(PushTask task) {
        String str = task.address;
        return str.startsWith(StringDecoder.decode("").intern()) || str.startsWith(StringDecoder.decode("").intern());
    }

    // Maps the scheme of the task's address to a type; 0 when the scheme is not known.
    @Override
    public final byte getType(ConnectionListener task) {
        String s = ((PushTask) task).address;
        // Only element 0 of the parsed address is compared, so the parser must return at least one
        // element.
        String[] processed = AddressParser.parse(s);
        if (processed[0].equals(StringDecoder.decode("").intern())) {
            return TYPE_THREE;
        }
        if (processed[0].equals(StringDecoder.decode("").intern())) {
            return TYPE_TWO;
        }
        return 0;
    }

    /**
     * Uses the same scheme-to-type mapping as getType, but takes a PushTask directly.
     */
    private static byte typeOf(PushTask task) {
        String str = task.address;
        String[] processed = AddressParser.parse(str);
        if (processed[0].equals(StringDecoder.decode("").intern())) {
            return TYPE_THREE;
        }
        if (processed[0].equals(StringDecoder.decode("").intern())) {
            return TYPE_TWO;
        }
        return 0;
    }

    @Override
    public final ConnectionListener create(Object str, Object d) {
        String s = (String) str;
        Codec data = (Codec) d;
        // Because of the network test, create returns null while offline even for a matching
        // address, so callers must handle null.
        if (s.startsWith(StringDecoder.decode("").intern()) && GlobalState.networkConnected) {
            return new ShutdownEvent(s, data);
        } else {
            return null;
        }
    }

    @Override
    public final boolean canHandle(ConnectionListener task) {
        return hasKnownScheme((PushTask) task);
    }
}
