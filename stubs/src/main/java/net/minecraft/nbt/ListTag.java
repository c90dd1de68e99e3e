// Stand-in for net.minecraft.nbt.ListTag (host API), written for this project.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public byte m_7060_() { return 9; }
    public int m_7264_() { return type; }

    public ListTag m_6426_() {
        ListTag l = new ListTag();
        l.type = type;
        for (Tag t : list) l.list.add(t.m_6426_());
        return l;
    }

    private void check(Tag t) {
        if (t.m_7060_() == 0) throw new UnsupportedOperationException();
        if (type == 0 || list.isEmpty()) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    public void add(int i, Tag t) { check(t); list.add(i, t); }
    /**
     * Leaves the element type unchanged when the list empties, so m_7264_ can report a stale type;
     * the game resets it to 0.
     */
    public Tag remove(int i) { return list.remove(i); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
}
