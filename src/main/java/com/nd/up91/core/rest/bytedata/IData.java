package com.nd.up91.core.rest.bytedata;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One field of a binary packet. Numbers are big-endian (network byte order).
 */
public interface IData {

    void writeToStream(OutputStream os) throws IOException;

    void readFromStream(InputStream is) throws IOException;
}
