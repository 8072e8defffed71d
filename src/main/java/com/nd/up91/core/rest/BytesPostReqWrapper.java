/*
 * Request wrapper whose body is the byte array a DataBuilder produces; configConnection applies
 * the headers, logs the bytes in hex, then passes them to the connection as output stream data.
 */
package com.nd.up91.core.rest;

import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.nd.up91.core.rest.bytedata.DataBuilder;

/**
 * Function: 用于发送二进制流数据包的封装类
 */
public class BytesPostReqWrapper extends ReqWrapper
{
    private static final String TAG = BytesPostReqWrapper.class.getSimpleName();

    private DataBuilder         dataBuilder;

    public BytesPostReqWrapper(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    public DataBuilder getDataBuilder() {
        return dataBuilder;
    }

    private void logData(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff turns a signed byte into 0–255, so -1 logs as "ff"; there is no
            // zero padding, so 0x0a logs as "a".
            int s = data[i] & 0xff;
            sb.append(Integer.toHexString(s)).append(" ");
        }
        Log.d(TAG, "request data:" + sb.toString());
    }

    @Override
    protected void configConnection(NetworkConnection conn) {
        conn.setHeaderList(getHeaders());
        byte[] data = dataBuilder.getBytes();
        if (data != null) {
            logData(data);
            conn.setOutputStreamData(data);
        }
        else {
            Log.d(TAG, "no data");
        }
    }
}
