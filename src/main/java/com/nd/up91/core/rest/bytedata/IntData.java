/*
 * Holds one int field of a packet and moves it as exactly four big-endian bytes, through a
 * DataOutputStream or DataInputStream wrapped around the caller's stream.
 */
package com.nd.up91.core.rest.bytedata;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 4-byte big-endian int.
 */
public class IntData implements IData {

    /**
     * Zero until it is set by the constructor or by readFromStream.
     */
    private int data;

    public IntData() {
    }

    public IntData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }

    @Override
    public void writeToStream(OutputStream os) throws IOException {
        new DataOutputStream(os).writeInt(data);
    }

    @Override
    public void readFromStream(InputStream is) throws IOException {
        // readInt throws EOFException when fewer than four bytes remain, and data then keeps its
        // old value.
        data = new DataInputStream(is).readInt();
    }
}
