// Stand-in for net.minecraft.nbt.Tag (host API), written for this project.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int f_178206_ = 99;
    byte f_178201_ = 8;

    byte m_7060_();

    Tag m_6426_();

    default String m_7916_() { return toString(); }

    void write(DataOutput out) throws IOException;

    /**
     * Ids 7, 12 and any others throw IOException here, while the game also reads byte and long
     * arrays; nor is there a size or depth limit like the game's.
     */
    static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return NumericTag.of(type, in.readByte());
            case 2: return NumericTag.of(type, in.readShort());
            case 3: return NumericTag.of(type, in.readInt());
            case 4: return NumericTag.of(type, in.readLong());
            case 5: return NumericTag.of(type, in.readFloat());
            case 6: return NumericTag.of(type, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                ListTag l = new ListTag();
                byte et = in.readByte();
                int n = in.readInt();
                for (int i = 0; i < n; i++) l.add(read(et, in));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String k = in.readUTF();
                    c.m_128365_(k, read(t, in));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
