package com.igexin.net;

import com.igexin.base.core.net.Codec;
import com.igexin.base.core.scheduler.task.SchedulableItem;
import com.igexin.net.socket.client.SocketInput;
import com.igexin.net.socket.client.SocketOutput;
import com.igexin.push.cmd.message.PushPacket;

import java.io.IOException;

/**
 * The wire stage of the push socket. A frame is command, format, attribute, flags and options
 * (one byte each), the body's length (4 bytes) and the body; the codec chain turns frames into packets.
 */
public final class PacketCodec {
    static final int MAX_BODY = 1 << 20;
    private final Codec codec;

    public PacketCodec(Codec codec) {
        this.codec = codec;
    }

    /** Reads one frame; a frame the chain does not know gives null. */
    public SchedulableItem decode(Object unused, SocketInput in) throws IOException {
        PushPacket packet = new PushPacket();
        packet.command = in.readByte();
        packet.format = in.readByte();
        packet.attribute = in.readByte();
        packet.flags = in.readByte();
        packet.options = in.readByte();
        int length = in.readInt();
        if (length < 0 || length > MAX_BODY) {
            throw new IOException("frame length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        packet.setData(body);
        Object item = codec.decode(packet);
        return item instanceof SchedulableItem ? (SchedulableItem) item : null;
    }

    public void encode(Object message, SocketOutput out) throws IOException {
        PushPacket packet = (PushPacket) codec.encode(message);
        if (packet == null) {
            throw new IOException("no frame for " + message);
        }
        byte[] body = packet.data == null ? new byte[0] : packet.data;
        out.writeByte(packet.command);
        out.writeByte(packet.format);
        out.writeByte(packet.attribute);
        out.writeByte(packet.flags);
        out.writeByte(packet.options);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }
}
