/*
 * Robolectric tests of NotificationMessageHandler: which Intents it rejects, how getDisplayState
 * classifies a message by its time window and the screen, and how createNotification picks a
 * builder whose notification showNotification then posts. message() parses a JSON body into a
 * MessageV3 for this package, and window() writes a timeDisplay object whose start and end times
 * are millisecond strings. Results are read back from the shadow NotificationManager and from the
 * recorder's list of callbacks.
 */
package com.meizu.cloud.pushsdk.handler.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.meizu.cloud.pushsdk.RecordingMessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.NotificationContent;
import com.meizu.cloud.pushsdk.notification.flyme.TextNotificationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingMessageHandler recorder = new RecordingMessageHandler();
    /**
     * A new handler for each test instance, with its callbacks going to this test's recorder.
     */
    private final NotificationMessageHandler handler = new NotificationMessageHandler(app, recorder);

    private MessageV3 message(String body) {
        return MessageV3.parse(app.getPackageName(), app.getPackageName(), "task-1", "device-1", body, "seq",
                null, false, 0);
    }

    /**
     * For example, window(1000, 2000) yields
     * {"timeDisplay":{"isTimeDisplay":true,"startShowTime":"1000","endShowTime":"2000"}}.
     */
    private static String window(long start, long end) {
        return "{\"timeDisplay\":{\"isTimeDisplay\":true,\"startShowTime\":\"" + start + "\",\"endShowTime\":\"" + end + "\"}}";
    }

    @Test
    public void aNotificationIntentStopsAtItsHiddenTokenField() {
        assertFalse(handler.handleIntent(new Intent("").putExtra("", "")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A rejected Intent posts nothing.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void theDisplayStateFollowsTheTimeWindowAndTheScreen() {
        // Each window edge lies at least a second from now, so the clock moving during the test
        // does not change the expected state.
        long now = System.currentTimeMillis();
        assertEquals(0, handler.getDisplayState(message("{}")));
        assertEquals("past its window", 1, handler.getDisplayState(message(window(now - 2000, now - 1000))));
        assertEquals("inside its window", 2, handler.getDisplayState(message(window(now - 1000, now + 60000))));
        assertEquals("before its window: scheduled", 3, handler.getDisplayState(message(window(now + 60000, now + 120000))));
        // From here on the screen counts as off for the rest of this test, so a message asking to
        // be shown on a bright screen has to wait.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals("waits for the screen", 4,
                handler.getDisplayState(message("{\"brightRemind\":{\"isBrightRemind\":true}}")));
    }

    @Test
    public void theStylePicksTheBuilderThatPostsTheNotification() {
        MessageV3 text = message("{\"title\":\"Hi\",\"content\":\"long text\",\"style\":{\"baseStyle\":0,\"innerStyle\":1}}");
        NotificationContent content = handler.createNotification(text);
        // The style pair baseStyle 0 and innerStyle 1 selects the text builder, which fills the
        // big-text extra checked below.
        assertTrue(content instanceof TextNotificationBuilder);
        handler.showNotification(text, content);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("long text", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Showing the notification passed the builder to updateNotificationBuilder, and its click
        // package is this app.
        assertTrue(recorder.calls.contains("builder:" + app.getPackageName()));
    }
}
