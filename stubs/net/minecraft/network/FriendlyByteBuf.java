// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** The packet byte buffer: netty's buffer plus the game's strings (VarInt length, then UTF-8). */
public class FriendlyByteBuf {

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public FriendlyByteBuf m_130072_(String s, int max) { // writeUtf
        // Oversized strings raise IllegalArgumentException in this stub, whereas the game's buffer
        // throws netty's EncoderException.
        if (s.length() > max) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int v = bytes.length;
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int max) { // readUtf
        int len = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            len |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
        }
        // Bad lengths raise IllegalArgumentException here, whereas the game's buffer throws
        // netty's DecoderException.
        if (len < 0 || len > max * 4) {
            throw new IllegalArgumentException("Encoded string length " + len + " out of range (max " + max * 4 + ")");
        }
        String s = buf.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > max) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + max + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeInt(int v) {
        buf.writeInt(v);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        buf.writeBoolean(v);
        return this;
    }

    public FriendlyByteBuf writeDouble(double v) {
        buf.writeDouble(v);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public int readableBytes() {
        return buf.readableBytes();
    }
}
