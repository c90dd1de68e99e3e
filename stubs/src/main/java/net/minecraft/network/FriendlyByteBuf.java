// Stand-in for net.minecraft.network.FriendlyByteBuf (host API), written for this project.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex, writerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }

    public FriendlyByteBuf(byte[] bytes) { this(bytes.clone(), bytes.length); }

    private FriendlyByteBuf(byte[] data, int writerIndex) { this.data = data; this.writerIndex = writerIndex; }

    public int readableBytes() { return writerIndex - readerIndex; }
    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }
    public byte[] toByteArray() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }

    private void ensure(int n) { if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n)); }

    private void need(int n) {
        if (readableBytes() < n) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF); }
    public FriendlyByteBuf writeInt(int v) { writeShort(v >> 16); return writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF; }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf writeBytes(byte[] b) { ensure(b.length); System.arraycopy(b, 0, data, writerIndex, b.length); writerIndex += b.length; return this; }
    public byte[] readBytes(int n) { need(n); byte[] b = Arrays.copyOfRange(data, readerIndex, readerIndex + n); readerIndex += n; return b; }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length);
        return writeBytes(b);
    }

    public String m_130277_() { return m_130136_(32767); }

    public String m_130136_(int max) {
        int len = m_130242_();
        if (len > max * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
        return new String(readBytes(len), StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130064_(BlockPos p) { writeInt(p.m_123341_()); writeInt(p.m_123342_()); return writeInt(p.m_123343_()); }
    public BlockPos m_130135_() { return new BlockPos(readInt(), readInt(), readInt()); }

    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    public FriendlyByteBuf m_130083_(Component c) { return m_130070_(Component.Serializer.m_130703_(c)); }
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130277_()); }

    public <T extends Enum<T>> FriendlyByteBuf m_130068_(Enum<T> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> c) { return c.getEnumConstants()[m_130242_()]; }

    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bo);
            out.writeByte(10);
            tag.write(out);
            return writeBytes(bo.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    public CompoundTag m_130260_() {
        need(1);
        if (data[readerIndex] == 0) { readerIndex++; return null; }
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(data, readerIndex, readableBytes());
            int before = bi.available();
            DataInputStream in = new DataInputStream(bi);
            Tag t = Tag.read(in.readByte(), in);
            readerIndex += before - bi.available();
            return (CompoundTag) t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
