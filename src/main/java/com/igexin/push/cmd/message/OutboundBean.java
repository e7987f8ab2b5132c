/*
 * Writes its fields as one JSON object under the keys type, id, to, content and cid, plus extra
 * when extraData is set. decode reads the same keys back.
 */
package com.igexin.push.cmd.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** An upstream message (command 25): its fields as UTF-8 JSON, the extra data as Base64. */
public class OutboundBean extends Packet {
    public int messageType;
    public int messageId;
    public String destination;
    public String content;
    public byte[] extraData;
    public String clientId;

    public OutboundBean() {
        command = 25;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null destination, content or
            // clientId is left out of the text.
            json.put("type", messageType).put("id", messageId).put("to", destination)
                    .put("content", content).put("cid", clientId);
            if (extraData != null) {
                json.put("extra", android.util.Base64.encodeToString(extraData, android.util.Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            // Wrapped as unchecked so that encode keeps Packet's signature.
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        JSONObject json;
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // Text that does not parse leaves every field as it was.
            return;
        }
        messageType = json.optInt("type");
        messageId = json.optInt("id");
        // A null fallback makes a missing key decode to null; a missing type or id gives 0 through
        // optInt.
        destination = json.optString("to", null);
        content = json.optString("content", null);
        clientId = json.optString("cid", null);
        String extra = json.optString("extra", null);
        // Base64.decode throws IllegalArgumentException on text that is not Base64.
        extraData = extra == null ? null : android.util.Base64.decode(extra, android.util.Base64.NO_WRAP);
    }
}
