// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer that writes VarInts (7 bits
// a byte, low bits first) and big-endian longs, and reads them back in order.
package net.minecraft.network;

import java.util.Arrays;

/**
 * Unlike the game's buffer, which wraps a Netty ByteBuf and carries registry access, this stub
 * keeps its own growable byte array and has no registry access.
 */
public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt is longer than 5 bytes");
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            this.writeByte((int) (value >>> shift));
        }
    }

    public long readLong() {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (this.readByte() & 0xFF);
        }
        return value;
    }

    private void writeByte(int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
        }
        this.bytes[this.writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return this.bytes[this.readerIndex++];
    }
}
