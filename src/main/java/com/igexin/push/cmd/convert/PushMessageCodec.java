/*
 * Converts between packet objects and wire PushPacket frames as one stage in a Codec chain; the
 * next stage is set at construction. encode wraps a single Packet, or each element of a Packet
 * array, by copying its command byte and encoded bytes into a new PushPacket; single packets also
 * carry flags and options. decode picks a Packet subclass from the command byte and fills it from
 * the frame data only for format 1 or 7. For format 7 frames with attribute 32, the packet must
 * also pass a JSON check on a ResponseBean. Every other case yields null.
 */
package com.igexin.push.cmd.convert;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.base.core.net.Codec;
import com.igexin.base.core.scheduler.task.SchedulableItem;
import com.igexin.push.cmd.message.AckBean;
import com.igexin.push.cmd.message.AuthPacket;
import com.igexin.push.cmd.message.ClientBean;
import com.igexin.push.cmd.message.ConfigBean;
import com.igexin.push.cmd.message.HeartbeatBean;
import com.igexin.push.cmd.message.NotifyBean;
import com.igexin.push.cmd.message.Packet;
import com.igexin.push.cmd.message.PushPacket;
import com.igexin.push.cmd.message.ResponseBean;

import org.json.JSONObject;

public final class PushMessageCodec extends Codec {
    private static final String jsonKey = "";

    public PushMessageCodec(String channelId, Codec codec) {
        super(channelId, (byte) 0);
        setNext(codec);
    }

    @Override
    public final Object encode(Object message) {
        if (message instanceof Packet) {
            Packet packet = (Packet) message;
            PushPacket pushPacket = new PushPacket();
            // The narrowing cast keeps only the low 8 bits, so a command of 300 would be sent as
            // 44.
            pushPacket.command = (byte) packet.command;
            pushPacket.setData(packet.encode());
            pushPacket.flags = packet.flags;
            pushPacket.options = packet.options;
            return pushPacket;
        }
        // Output order matches input order, each element gets its own PushPacket, and an empty
        // array produces an empty array.
        if (message instanceof Packet[]) {
            Packet[] packetArr = (Packet[]) message;
            PushPacket[] pushPacketArr = new PushPacket[packetArr.length];
            for (int i = 0; i < packetArr.length; i++) {
                pushPacketArr[i] = new PushPacket();
                pushPacketArr[i].command = (byte) packetArr[i].command;
                pushPacketArr[i].setData(packetArr[i].encode());
            }
            return pushPacketArr;
        }
        // Any other input type, including null, produces null.
        return null;
    }

    @Override
    public final Object decode(Object data) {
        if (data != null) {
            PushPacket pushPacket = (PushPacket) data;
            Packet packet = null;
            byte msgId = pushPacket.command;
            // An unknown command byte leaves packet null, and the format check below then turns
            // that into a null result.
            switch (msgId) {
                case 0:
                    packet = new HeartbeatBean();
                    break;
                case 5:
                    packet = new AckBean();
                    break;
                case 9:
                    packet = new AuthPacket();
                    break;
                case 20:
                    packet = new ConfigBean();
                    break;
                case 26:
                    packet = new ResponseBean();
                    break;
                case 37:
                    packet = new NotifyBean();
                    break;
                case 97:
                    packet = new ClientBean();
                    break;
                default:
                    break;
            }
            // The format is checked before any decoding, so a frame with a known command but a
            // format other than 1 or 7 is dropped without being decoded.
            if ((pushPacket.format == 1 || pushPacket.format == 7) && packet != null) {
                packet.decode(pushPacket.data);
            } else {
                return null;
            }
            // Format 7 packets only need validating when the attribute is 32.
            if (pushPacket.format == 7) {
                // Format 7 with attribute 5 is returned without validation. Attribute 32 with
                // command 26 and a matching extra is returned. Attribute 32 with command 37 fails
                // isValidResponse and yields null.
                if (pushPacket.attribute != 32 || isValidResponse(pushPacket, packet)) {
                    return packet;
                }
                return null;
            }
            return packet;
        }
        return null;
    }

    /**
     * Repeats decode's selection, format and validation steps as a static helper and returns the
     * packet typed as a SchedulableItem.
     */
    private static SchedulableItem parse(Object data) {
        if (data == null) {
            return null;
        }
        PushPacket pushPacket = (PushPacket) data;
        Packet packet = null;
        byte msgId = pushPacket.command;
        switch (msgId) {
            case 0:
                packet = new HeartbeatBean();
                break;
            case 5:
                packet = new AckBean();
                break;
            case 9:
                packet = new AuthPacket();
                break;
            case 20:
                packet = new ConfigBean();
                break;
            case 26:
                packet = new ResponseBean();
                break;
            case 37:
                packet = new NotifyBean();
                break;
            case 97:
                packet = new ClientBean();
                break;
            default:
                break;
        }
        if ((pushPacket.format == 1 || pushPacket.format == 7) && packet != null) {
            packet.decode(pushPacket.data);
        } else {
            return null;
        }
        if (pushPacket.format == 7) {
            if (pushPacket.attribute != 32 || isValidResponse(pushPacket, packet)) {
                return packet;
            }
            return null;
        }
        return packet;
    }

    // Only response packets whose JSON extra holds the expected value for the key pass.
    private static boolean isValidResponse(PushPacket pushPacket, Packet packet) {
        String key = StringDecoder.decode("").intern();
        // The command is checked before the cast, so the cast to ResponseBean happens only for
        // command 26, the command decode maps to ResponseBean.
        if (pushPacket.command != 26) {
            return false;
        }
        ResponseBean responseBean = (ResponseBean) packet;
        // The extra is read only when both the flag reports one and the field is non-null;
        // otherwise the method falls through to false.
        if (responseBean.hasExtra() && responseBean.extra != null) {
            try {
                // A non-string extra, malformed JSON or an unreadable value throws; the exception
                // is caught and logged, and the method returns false instead of propagating the
                // error.
                JSONObject jSONObject = new JSONObject((String) responseBean.extra);
                if (jSONObject.has(key)) {
                    String string = jSONObject.getString(key);
                    // The match is an exact, case-sensitive string comparison; the key being
                    // merely present is not enough.
                    if (string != null && string.equals(StringDecoder.decode("").intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
            }
        }
        return false;
    }
}
