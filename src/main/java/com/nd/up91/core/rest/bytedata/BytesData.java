/*
 * Wraps a byte array with a declared size as an IData that writes itself to and reads itself from
 * streams; the size field sets how many bytes are read and how many zeros are written when there
 * is no array.
 */
package com.nd.up91.core.rest.bytedata;

import com.nd.up91.core.util.Ln;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 二进制数据
 */
public class BytesData implements IData {
	
    byte[] data;
    int size;

    public BytesData(byte[] data) {
        // Reads data.length, so a null array fails here; pass a size to the other constructor
        // instead.
        this(data, data.length);
    }

    public BytesData(byte[] data, int size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return this.data;
    }
    
	@Override
	public void writeToStream(OutputStream os) throws IOException {
        if (this.data != null) {
            // Writes the whole array, whatever size holds.
            os.write(data);
        } else {
            // 写一个空的
            writeNull(os);
        }
	}
	
	private void writeNull(OutputStream os) throws IOException {
        // Writes size zero bytes; a zero or negative size writes nothing.
        int i = size;
        while (--i >= 0) {
            os.write(0);
        }
	}

    @Override
    public void readFromStream(InputStream is) throws IOException {
        // Replaces any previous array with a zero-filled buffer of size bytes.
        data = new byte[size];
        int n = 0;
        while (n < size) {
            int r = is.read(data, n, size - n);
            // Stops on end of stream (-1) or a read that returns nothing.
            if (r <= 0) {
                break;
            }
            n += r;
        }
        // A stream that stops after n > 0 of size bytes trims data and size to n. Reading no
        // bytes keeps the zero-filled buffer of full size.
        if (n != size) {
            Ln.e("readFromStream error: %d / %d", n, size);
            if (n > 0) {
                // 新建一个对象
                this.size = n;
                byte[] desc = new byte[n];
                System.arraycopy(data, 0, desc, 0, n);
                data = desc;
            }
        }
    }

}
