/*
 * Checks two rules of the push core in isolation: the delays IntervalProvider gives for successive
 * reconnects, and how MessageStore keeps messages by type. Both tests change shared static state,
 * either GlobalState fields or the store's entries, and restore it in a finally block so that the
 * order of the tests does not matter.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.igexin.push.cmd.IntervalProvider;
import com.igexin.push.core.bean.PushMessage;
import com.igexin.push.core.storage.MessageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the push core's jobs rest on: reconnect back-off, the message store's caps. */
@RunWith(RobolectricTestRunner.class)
public class PushCoreRulesTest {
    @Test
    public void theReconnectDelayBacksOffAndWaitsLongWhenPushIsOff() {
        // Saves the five GlobalState fields this test sets, so they can be put back afterwards.
        android.content.Context context = GlobalState.context;
        boolean connected = GlobalState.isConnected;
        boolean enabled = GlobalState.pushEnabled;
        boolean active = GlobalState.serviceActive;
        long delay = GlobalState.reconnectDelay;
        try {
            GlobalState.context = RuntimeEnvironment.getApplication();
            GlobalState.isConnected = false;
            GlobalState.pushEnabled = true;
            GlobalState.serviceActive = true;
            GlobalState.reconnectDelay = 0L;
            IntervalProvider intervals = new IntervalProvider();
            // Starting from a delay of 0 with push on, successive calls give 1, 151, 301 and 801
            // ms.
            assertEquals(1L, intervals.nextDelay());
            assertEquals(151L, intervals.nextDelay());
            assertEquals(301L, intervals.nextDelay());
            assertEquals(801L, intervals.nextDelay());
            GlobalState.reconnectDelay = 1190000L;
            // Starting from 1190000, the next delay is expected to be held at the cap of 1200000
            // ms.
            assertEquals("capped at 20 minutes", 1200000L, intervals.nextDelay());
            GlobalState.pushEnabled = false;
            GlobalState.reconnectDelay = 0L;
            // With push off, the delay is expected to be the full 1200000 ms even when starting
            // from 0.
            assertEquals(1200000L, intervals.nextDelay());
        } finally {
            GlobalState.context = context;
            GlobalState.isConnected = connected;
            GlobalState.pushEnabled = enabled;
            GlobalState.serviceActive = active;
            GlobalState.reconnectDelay = delay;
        }
    }

    @Test
    public void theMessageStoreReplacesSingleTypesAndCapsOthers() {
        MessageStore store = MessageStore.getInstance();
        // The test uses ids from 7000000 to 7000013 and removes them in the finally block, so the
        // shared store is left as it was.
        long id = 7_000_000L;
        try {
            // Type 2 keeps a single message: adding the second one removes the first.
            store.add(new PushMessage(id, "first", (byte) 2, 0L));
            store.add(new PushMessage(id + 1, "second", (byte) 2, 0L));
            assertNull(store.findById(id));
            assertEquals("second", store.findById(id + 1).content);
            // Four type-8 messages are added. id + 12, the third, is expected to be kept, and the
            // fourth is expected to be refused.
            for (int i = 0; i < 4; i++) {
                store.add(new PushMessage(id + 10 + i, "capped", (byte) 8, 0L));
            }
            assertNotNull(store.findById(id + 12));
            assertNull("a fourth type-8 message is refused", store.findById(id + 13));
        } finally {
            for (long each = id; each < id + 14; each++) {
                store.entries.remove(store.findById(each));
            }
        }
    }
}
