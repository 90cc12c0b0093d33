// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): an in-memory byte buffer with a write and a read position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540 writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer (" + writerIndex + " bytes)");
        return data[readerIndex++];
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public class_2540 writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int k = 0; k < 4; k++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public class_2540 writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public class_2540 writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeFloat (Minecraft's name) */
    public class_2540 method_52941(float v) {
        return writeFloat(v);
    }

    /** writeBoolean (Minecraft's name) */
    public class_2540 method_52964(boolean v) {
        return writeBoolean(v);
    }

    /** writeVarInt: 7 bits a byte, high bit set while more follow */
    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt */
    public int method_10816() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeString: UTF-8 length as a VarInt, then the bytes (at most 32767 chars) */
    public class_2540 method_10814(String s) {
        // Throws IllegalArgumentException where the game's buffer throws Netty's EncoderException,
        // and the encoded byte length has no cap here.
        if (s.length() > 32767) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max 32767)");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }

    /** readString */
    public String method_19772() {
        int n = method_10816();
        // Only checks that n fits the readable bytes, while the game also rejects byte lengths
        // above three times the 32767 character limit by throwing DecoderException.
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("String length " + n + " does not fit the buffer");
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        return s;
    }
}
