// Stand-in for net.minecraft.nbt.NumericTag (host API), written for this project.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One class here carries any numeric type id, unlike the game's separate subclass per type, and
 * write falls back to a double for any id outside 1 to 5.
 */
public class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    protected NumericTag(byte type, Number value) { this.type = type; this.value = value; }

    public static NumericTag of(byte type, Number value) { return new NumericTag(type, value); }

    public byte m_7060_() { return type; }
    public Tag m_6426_() { return this; }
    public Number m_8103_() { return value; }

    public void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    public boolean equals(Object o) { return o instanceof NumericTag n && n.type == type && n.value.equals(value); }
    public int hashCode() { return value.hashCode() * 31 + type; }
    public String toString() { return value + " bs Lfd".substring(type, type + 1).trim(); }
}
