/*
 * Checks PushMessageCodec on its own, with no server. It encodes an auth packet and decodes it
 * back, checks which packets decode to beans and which to null, and posts over HTTP to a closed
 * local port. Each test instance builds one codec with the name push and a null second argument.
 */
package com.igexin.push.cmd.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.AuthPacket;
import com.igexin.push.cmd.message.PushPacket;
import com.igexin.push.cmd.message.ResponseBean;
import com.igexin.push.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ProtocolException;

@RunWith(RobolectricTestRunner.class)
public class PushMessageCodecTest {
    private final PushMessageCodec codec = new PushMessageCodec("push", null);

    @Test
    public void anAuthPacketRoundTripsWithItsStringsStoppedByTheHiddenCharset() {
        AuthPacket auth = new AuthPacket();
        // The sequence id survives the round trip while appId comes back empty, and the encoded
        // packet goes out as command 9.
        auth.seqId = 123456789L;
        auth.appId = "app";
        auth.cid = "cid";
        auth.token = "token";
        PushPacket wire = (PushPacket) codec.encode(auth);
        assertEquals(9, wire.command);
        AuthPacket back = (AuthPacket) codec.decode(wire);
        assertEquals(123456789L, back.seqId);
        assertEquals("", back.appId);
    }

    @Test
    public void plainPacketsPassAndOnlyFormatSevenResponsesAreChecked() {
        // Command 5 with a single zero byte decodes to an AckBean whose success is true; the same
        // packet with format set to 3 decodes to null.
        PushPacket ack = new PushPacket();
        ack.command = 5;
        ack.data = new byte[] {0};
        assertTrue("a plain login ack passes", ((AckBean) codec.decode(ack)).success);

        // An unlisted command such as 42 decodes to null instead of throwing.
        PushPacket unknown = new PushPacket();
        unknown.command = 42;
        assertNull(codec.decode(unknown));
        ack.format = 3;
        assertNull("an unknown format is dropped", codec.decode(ack));

        // A format 7 response with attribute 32 decodes only when its JSON extra holds the
        // expected value: with an empty value it becomes a ResponseBean, and with "x" it becomes
        // null.
        PushPacket response = new PushPacket();
        response.command = 26;
        response.format = 7;
        response.attribute = 32;
        response.data = "{\"\":\"x\"}".getBytes();
        assertNull("its extra lacks the hidden expected value", codec.decode(response));
        response.data = "{\"\":\"\"}".getBytes();
        assertTrue(codec.decode(response) instanceof ResponseBean);
    }

    @Test(expected = ProtocolException.class)
    public void anHttpPostStopsAtTheHiddenMethod() {
        HttpUtils.postData("http://127.0.0.1:9/post", new byte[] {1});
    }
}
