/*
 * Collects fields as IData objects in call order, and getBytes has each one write itself to a
 * single byte stream. Each append method returns the builder for chaining, and getBytes can be
 * called more than once.
 */
package com.nd.up91.core.rest.bytedata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a binary packet field by field; numbers are big-endian.
 */
public class DataBuilder {

    /**
     * The order of this list is the order of the bytes in the result.
     */
    private final List<IData> mDataList = new ArrayList<IData>();

    private DataBuilder append(IData data) {
        mDataList.add(data);
        return this;
    }

    public DataBuilder appendShort(short value) {
        return append(new ShortData(value));
    }

    public DataBuilder appendInt(int value) {
        return append(new IntData(value));
    }

    public DataBuilder appendByte(byte value) {
        return append(new BytesData(new byte[] { value }));
    }

    /**
     * The text's UTF-8 bytes, with no length before them.
     */
    public DataBuilder appendString(String value) {
        try {
            // The length passed is the UTF-8 byte count, not the char count, so a single Chinese
            // character counts as 3.
            return append(new StringData(value, value.getBytes("UTF-8").length));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * size zero bytes.
     */
    public DataBuilder appendString(int size) {
        return append(new BytesData(null, size));
    }

    public byte[] getBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (IData data : mDataList) {
                data.writeToStream(bos);
            }
        } catch (IOException e) {
            // Any write failure yields null, never a partial packet.
            return null;
        }
        return bos.toByteArray();
    }
}
