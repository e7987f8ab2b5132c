package com.igexin.base.core.net;

/** One stage of a connection's codec chain: turns messages into the next stage's form and back. */
public abstract class Codec {
    private final String name;
    private final byte type;
    private Codec next;

    public Codec(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public void setNext(Codec next) {
        this.next = next;
    }

    public abstract Object encode(Object message);

    public abstract Object decode(Object data);
}
