/*
 * Helpers for network code: one unwraps a JSON BaseEntity response, throwing BizException unless
 * its code is SUCCESS; the other finds a local IP address to send with login and registration
 * requests.
 */
package com.nd.up91.biz.common;

import android.util.Log;

import com.nd.up91.biz.data.entity.BaseEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.ResultCode;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ConnectUtils {

    /**
     * 处理 BaseEntity，判断code，如果业务失败则抛异常
     * @param body json字符串
     * @return BaseEntity中的data数据
     * @throws com.nd.up91.biz.data.exception.BizException
     */
    public static final String handleBaseEntity(String body) throws BizException  {
        BaseEntity baseEntity = BaseEntity.valueOf(body);
        // Any code other than SUCCESS becomes a BizException that carries the server's code and
        // message, so the data is returned only on success.
        if (baseEntity.getCode() != ResultCode.Code.SUCCESS) {
            throw new BizException(baseEntity.getCode(), baseEntity.getMessage());
        }
        return baseEntity.getData();
    }


    public static final String getLocalIPAddress() {
        try {
            // Interfaces and addresses are walked in enumeration order, and the first non-loopback
            // address is returned, IPv4 or IPv6. The method returns null when there is none, or
            // after logging a SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(ConnectUtils.class.getSimpleName(), ex.toString());
        }
        return null;
    }


}
