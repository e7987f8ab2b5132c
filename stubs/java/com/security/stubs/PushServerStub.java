package com.security.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push server (a server that commands other machines, not rebuilt here), on this
 * machine. It speaks the socket's frames: command, format, attribute, flags and options (a byte each),
 * the body's length (4 bytes) and the body. A login (command 4) whose 8-byte login time is 0 is
 * registered: an auth packet (9) carries a new login time. Every login is then acknowledged (5, result
 * 0), sent an empty config (20) and its client status answered (97, result 0); a heartbeat (0) is echoed. Each frame the client
 * sends is kept for the caller, who may send frames of its own.
 */
public final class PushServerStub implements AutoCloseable {
    public static final byte LOGIN = 4;
    public static final byte AUTH = 9;
    public static final byte ACK = 5;
    public static final byte CLIENT_STATUS = 97;
    public static final byte CONFIG = 20;
    public static final byte HEARTBEAT = 0;
    static final byte FORMAT = 1;

    /** A frame as it came from the client. */
    public static final class Frame {
        public final byte command;
        public final byte[] body;

        Frame(byte command, byte[] body) {
            this.command = command;
            this.body = body;
        }
    }

    public final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    private final ServerSocket server;
    private final AtomicLong nextLoginTime = new AtomicLong(System.currentTimeMillis());
    private volatile DataOutputStream out;
    private volatile Socket client;

    /** Listens on this machine's {@code port}. */
    public PushServerStub(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "push-server-stub");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address the app's setting names to reach this server. */
    public String address() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte command = in.readByte();
                    in.skipBytes(4);
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    received.add(new Frame(command, body));
                    answer(command, body);
                }
            } catch (IOException e) {
                out = null;
            }
        }
    }

    private void answer(byte command, byte[] body) throws IOException {
        if (command == LOGIN) {
            if (body.length >= 8 && ByteBuffer.wrap(body).getLong() == 0L) {
                byte[] auth = ByteBuffer.allocate(9).putLong(nextLoginTime.incrementAndGet()).put((byte) 0).array();
                send(AUTH, auth);
            }
            send(ACK, new byte[] {0});
            send(CONFIG, "{}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            send(CLIENT_STATUS, ByteBuffer.allocate(4).putInt(0).array());
        } else if (command == HEARTBEAT) {
            send(HEARTBEAT, new byte[0]);
        }
    }

    /** Sends a frame to the connected client. */
    public synchronized void send(byte command, byte[] body) throws IOException {
        DataOutputStream stream = out;
        if (stream == null) {
            throw new IOException("no client connected");
        }
        stream.writeByte(command);
        stream.writeByte(FORMAT);
        stream.writeByte(0);
        stream.writeByte(0);
        stream.writeByte(0);
        stream.writeInt(body.length);
        stream.write(body);
        stream.flush();
    }

    /** Drops the connected client, as a lost network would. */
    public void disconnect() throws IOException {
        Socket socket = client;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
