// Stand-in for net.minecraft.network.FriendlyByteBuf (host API), written for this project.
package net.minecraft.network;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

/**
 * Backed by a growing byte array, not a wrapped Netty buffer as in the game.
 */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex, writerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int v) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF; return v; }

    private FriendlyByteBuf writeBytes(byte[] b) { for (byte x : b) writeByte(x); return this; }

    private byte[] readBytes(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("length(" + n + ") exceeds readable bytes " + readableBytes());
        readerIndex += n;
        return Arrays.copyOfRange(data, readerIndex - n, readerIndex);
    }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            if (shift > 28) throw new RuntimeException("VarInt too big");
            b = readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130070_(String s) {
        // Throws IllegalArgumentException and checks only the character count; the game throws
        // EncoderException and also limits encoded bytes.
        if (s.length() > 32767) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max 32767)");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return m_130130_(b.length).writeBytes(b);
    }

    /**
     * No length limit beyond the readable bytes, unlike the game's decoder.
     */
    public String m_130277_() { return new String(readBytes(m_130242_()), StandardCharsets.UTF_8); }

    /**
     * Writes three ints, twelve bytes, where the game packs the position into one long.
     */
    public FriendlyByteBuf m_130064_(BlockPos p) { return writeInt(p.m_123341_()).writeInt(p.m_123342_()).writeInt(p.m_123343_()); }
    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(0);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bo).writeByte(10);
            tag.write(new DataOutputStream(bo));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return writeBytes(bo.toByteArray());
    }

    @Nullable
    public CompoundTag m_130260_() {
        if (readByte() == 0) return null;
        ByteArrayInputStream bi = new ByteArrayInputStream(data, readerIndex, readableBytes());
        try {
            Tag t = Tag.read((byte) 10, new DataInputStream(bi));
            readerIndex = writerIndex - bi.available();
            return (CompoundTag) t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
