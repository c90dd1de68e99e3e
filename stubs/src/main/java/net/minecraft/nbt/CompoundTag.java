// Stand-in for net.minecraft.nbt.CompoundTag (host API), written for this project.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public byte m_7060_() { return 10; }

    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    public boolean m_128456_() { return tags.isEmpty(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    @Nullable public Tag m_128423_(String key) { return tags.get(key); }
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }

    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    @Nullable public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128473_(String key) { tags.remove(key); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0; }

    public void m_128405_(String key, int v) { tags.put(key, NumericTag.of((byte) 3, v)); }
    public void m_128356_(String key, long v) { tags.put(key, NumericTag.of((byte) 4, v)); }
    public void m_128347_(String key, double v) { tags.put(key, NumericTag.of((byte) 6, v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, NumericTag.of((byte) 1, (byte) (v ? 1 : 0))); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    public int m_128451_(String key) { return num(key).intValue(); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public boolean m_128471_(String key) { return num(key).byteValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == elementType)) return l;
        return new ListTag();
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java map syntax, not the SNBT text Minecraft produces.
     */
    public String toString() { return tags.toString(); }
}
