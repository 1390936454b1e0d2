// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's var-int, string, enum and id encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.resources.Identifier;

/**
 * Unlike the game's class, which wraps a Netty ByteBuf, this stub keeps its bytes in an array that
 * doubles when full.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return bytes[readerIndex++];
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** Seven bits a byte, low bits first; a negative int takes five bytes. */
    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFFFFFFL);
    }

    public int readVarInt() {
        return (int) readVar(5);
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        return readVar(10);
    }

    private long readVar(int maxBytes) {
        long value = 0;
        for (int index = 0; index < maxBytes; index++) {
            byte next = readByte();
            value |= (long) (next & 0x7F) << (7 * index);
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("Variable-length number is longer than " + maxBytes + " bytes");
    }

    /** UTF-8 bytes after their var-int length; more than maxLength characters cannot be written or read. */
    public void writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte value : utf) {
            writeByte(value);
        }
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Bad lengths throw IllegalArgumentException here, where the game throws Netty's
        // DecoderException, and EncoderException when writing.
        if (length < 0 || length > maxLength * 3 || length > readableBytes()) {
            throw new IllegalArgumentException("Invalid string length " + length);
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return text;
    }

    public void writeEnum(Enum<?> value) {
        writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        int ordinal = readVarInt();
        T[] constants = type.getEnumConstants();
        // This stub rejects a bad ordinal with IllegalArgumentException, while the game indexes
        // the constants directly and throws ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new IllegalArgumentException("Invalid " + type.getSimpleName() + " ordinal " + ordinal);
        }
        return constants[ordinal];
    }

    public void writeIdentifier(Identifier id) {
        writeUtf(id.toString(), Short.MAX_VALUE);
    }

    public Identifier readIdentifier() {
        String text = readUtf(Short.MAX_VALUE);
        Identifier id = Identifier.tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier " + text);
        }
        return id;
    }
}
