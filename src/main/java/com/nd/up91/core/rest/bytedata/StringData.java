package com.nd.up91.core.rest.bytedata;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A text of a fixed number of bytes (UTF-8): written cut or padded with zero bytes to size,
 * read as size bytes.
 */
public class StringData implements IData {

    private static final String CHARSET = "UTF-8";

    private String data;
    private final int size;

    public StringData(String data, int size) {
        this.data = data;
        this.size = size;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToStream(OutputStream os) throws IOException {
        byte[] bytes = new byte[size];
        if (data != null) {
            byte[] text = data.getBytes(CHARSET);
            System.arraycopy(text, 0, bytes, 0, Math.min(text.length, size));
        }
        os.write(bytes);
    }

    @Override
    public void readFromStream(InputStream is) throws IOException {
        byte[] bytes = new byte[size];
        new DataInputStream(is).readFully(bytes);
        data = new String(bytes, CHARSET);
    }
}
