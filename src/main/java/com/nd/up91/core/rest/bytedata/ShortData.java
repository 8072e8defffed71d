/*
 * Holds one short field of a packet and moves it as exactly two big-endian bytes, through a
 * DataOutputStream or DataInputStream wrapped around the caller's stream.
 */
package com.nd.up91.core.rest.bytedata;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 2-byte big-endian short.
 */
public class ShortData implements IData {

    private short data;

    public ShortData() {
    }

    public ShortData(short data) {
        this.data = data;
    }

    public short getData() {
        return data;
    }

    @Override
    public void writeToStream(OutputStream os) throws IOException {
        new DataOutputStream(os).writeShort(data);
    }

    @Override
    public void readFromStream(InputStream is) throws IOException {
        // readShort throws EOFException when fewer than two bytes remain, and data then keeps its
        // old value; a 0xFFFF value reads back as -1.
        data = new DataInputStream(is).readShort();
    }
}
