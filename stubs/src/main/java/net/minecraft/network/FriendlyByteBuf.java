// Stand-in for Minecraft: a network buffer read back in the order it was written.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

public class FriendlyByteBuf {
    private final List<Object> values = new ArrayList<>();
    private int readIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        values.add(value);
        return this;
    }

    public FriendlyByteBuf writeInt(int value) {
        values.add(value);
        return this;
    }

    public FriendlyByteBuf writeFloat(float value) {
        values.add(value);
        return this;
    }

    /**
     * Reading a type other than the one written throws ClassCastException here; a real buffer just
     * reads the raw bytes.
     */
    public boolean readBoolean() {
        return (Boolean) values.get(readIndex++);
    }

    public int readInt() {
        return (Integer) values.get(readIndex++);
    }

    public float readFloat() {
        return (Float) values.get(readIndex++);
    }
}
