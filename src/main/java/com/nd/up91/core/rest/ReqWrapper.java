/*
 * Describes one request: HTTP method, command path, parameters, headers, and a separate set of
 * temporary parameters, built through chained setters. Temporaries are merged after the regular
 * parameters whenever the request is sent or logged, and cleanTemps drops them so a resend can add
 * fresh ones; dump shows the regular parameters only.
 */
package com.nd.up91.core.rest;

import com.foxykeep.datadroid.base.Method;
import com.foxykeep.datadroid.network.NetworkConnection;

import java.io.Serializable;
import java.util.HashMap;

public class ReqWrapper implements Serializable, Cloneable {

    /**
     * Requests are POST unless setMethod changes it.
     */
    protected Method method = Method.POST;
    protected String command;
    protected Params params;
    protected HashMap<String, String> headers;
    /**
     * 只是请求额外处理时使用的
     */
    protected Params temps;
    
    public String getCommand() {
        return command;
    }

    public Params getParams() {
        return params;
    }


    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public ReqWrapper setMethod(Method method) {
        this.method = method;
        return this;
    }
    
    public ReqWrapper setCommand(String command) {
        this.command = command;
        return this;
    }

    public ReqWrapper setParams(Params params) {
        this.params = params;
        return this;
    }

    public ReqWrapper setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }


    /**
     * Creates the map on first use; a map passed earlier to setHeaders is written into directly.
     */
    public ReqWrapper putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }
    
    /**
     * 添加 Params 参数
     * @param key
     * @param value
     * @return
     */
    public ReqWrapper addParam(String key, Object value) {
        if (params == null) {
            params = new Params();
        }
        this.params.put(key, value);
        return this;
    }
    
    public ReqWrapper addTemp(String key, Object value) {
        if (temps == null) {
            temps = new Params();
        }
        this.temps.put(key, value);
        return this;
    }

    public void cleanTemps() {
        temps = null;
    }

    /**
     * Builds a new Params on each call, regular entries first and then temporaries, leaving both
     * sources untouched; with both null the result is empty.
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

    public String dump() {
        return Params.appendToUrl(this.params, command);
    }

    @Override
    protected ReqWrapper clone() {
        try {
            // Object.clone is shallow, so the copy shares the same params, headers and temps
            // objects with this wrapper.
            return (ReqWrapper) super.clone();
        } catch (CloneNotSupportedException e) {
            // 不会发生的
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Headers may be null here; the parameters sent are the merged set from componeParams.
     */
    protected void configConnection(NetworkConnection conn) {
        conn.setMethod(method);
        conn.setHeaderList(getHeaders());
        conn.setParameters(componeParams());
    }
    
}
