package com.nd.hy.up91.sdk.request;

import com.nd.hy.up91.sdk.network.NetworkConnection;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Function: http请求数据封装<br>
 */
public class ReqWrapper implements Serializable, Cloneable {

    /** 离线模式：放弃连接服务器 */
    protected boolean workOffline;

    public boolean isWorkOffline() {
        return workOffline;
    }

    public void setWorkOffline(boolean workOffline) {
        this.workOffline = workOffline;
    }

    /** 命令编号 */
    protected String        command;

    /** Http请求 - 携带的参数 */
    protected Params        params;

    /** Http请求 - 携带的缓存参数 */
    protected Params        temps;

    /** Http请求 - 携带的Header部信息 */
    protected HashMap<String, String> headers;

    /** Http请求 - 方式，缺省为POST */
    protected Method        method = Method.POST;

    public String getCommand() {
        return command;
    }

    public Params getParams() {
        return this.params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * 获取字段 Http请求 - 方式，缺省为POST 的值.
     * 
     * @return Http请求 - 方式，缺省为POST
     */
    public Method getMethod() {
        return method;
    }

    /**
     * 设置字段 Http请求 - 方式，缺省为POST的值.
     * 
     * @param method Http请求 - 方式，缺省为POST
     * @return ReqWrapper 本身，用于链式调用
     */
    public ReqWrapper setMethod(Method method) {
        this.method = method;
        return this;
    }

    /**
     * 设置字段 命令编号 的值.
     * 
     * @param command 命令编号
     * @return ReqWrapper 本身，用于链式调用
     */
    public ReqWrapper setCommand(String command) {
        this.command = command;
        return this;
    }

    /**
     * 设置字段 Http请求 - 携带的参数 的值.
     * 
     * @param params Http请求 - 携带的参数
     * @return ReqWrapper 本身，用于链式调用
     */
    public ReqWrapper setParams(Params params) {
        this.params = params;
        return this;
    }

    /**
     * 设置字段 Http请求 - 携带的Header部信息 的值.
     * 
     * @param headers Http请求 - 携带的Header部信息
     * @return ReqWrapper 本身，用于链式调用
     */
    public ReqWrapper setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * 设置Header<br>
     * 
     * @param key Header定义字段
     * @param value Header的值
     */
    public ReqWrapper putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }


    /**
     * 加入Http请求参数<br>
     * 
     * @param key Http请求值的属性名
     * @param value Http请求值的值
     */
    public ReqWrapper addParam(String key, Object value) {
        if (params == null) {
            params = new Params();
        }
        params.put(key, value);
        return this;
    }


    /**
     * 增加临时参数，用于转发，cleanTemps可清除<br>
     * 
     * @param key 临时参数名
     * @param value 临时参数值
     */
    public ReqWrapper addTemp(String key, Object value) {
        if (temps == null) {
            temps = new Params();
        }
        temps.put(key, value);
        return this;
    }


    /**
     * 清除全部临时参数<br>
     */
    public void cleanTemps() {
        temps = null;
    }


    /**
     * 合成全部参数（普通参数，临时参数）<br>
     * 
     * @return 所有参数的集合
     */
    public Params componeParams() {
        Params ps = new Params();
        if (params != null) {
            ps.addAll(params);
        }
        if (temps != null) {
            ps.addAll(temps);
        }
        return ps;
    }


    /**
     * 构造通信信息，用于Http的Get方式<br>
     * 
     * @return 返回相应的字符串
     */
    public String dump() {
        return Params.appendToUrl(params, command);
    }


    /**
     * 拷贝<br>
     * 
     * @return 浅拷贝得到的对象，失败时为 null
     */
    @Override
    protected ReqWrapper clone() {
        try {
            return (ReqWrapper) super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void configConnection(NetworkConnection conn) {
        conn.setMethod(method);
        conn.setHeaderList(getHeaders());
        conn.setParameters(componeParams());
    }
}
