/*
 * Holds the envelope every reply is wrapped in: a numeric code, a message and the payload kept as
 * raw JSON text. valueOf reads the keys Code, Message and Data. If the text is not such an object
 * or a key is missing, it returns a copy of ERROR_DATA with code -1 and the raw reply appended to
 * its message.
 */
package com.nd.up91.module.exercise.request.base;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.util.Ln;
import com.nd.up91.module.exercise.base.Protocol;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务数据与状态码封装
 * 状态码仅用于是否成功，具体业务错误还需查看msg
 * 数据的具体解析通过ResponseParser实现
 */
public class ResponseEntity implements Protocol {
    public static final TypeToken<List<ResponseEntity>> LIST_TYPE_TOKEN = new TypeToken<List<ResponseEntity>>() {
    };

    public static final ResponseEntity ERROR_DATA = new ResponseEntity();

    private int code;
    private String message;
    private String data;

    static {
        ERROR_DATA.code = -1;
        ERROR_DATA.message = "服务端下行数据格式错误!!";
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public static ResponseEntity valueOf(String data) {
        ResponseEntity entity = new ResponseEntity();
        try {
            JSONObject jObj = new JSONObject(data);
            entity.code = jObj.getInt("Code");
            entity.message = jObj.getString("Message");
            // Data is kept as a string so ResponseParser can hand it to Gson with the target type.
            entity.data = jObj.getString("Data");
        } catch (JSONException e) {
            Ln.e(e, "");
            // Copying first keeps the shared ERROR_DATA message from growing on every failure.
            entity = ERROR_DATA.clone();
            entity.message += " " + data;
        }
        return entity;
    }

    @Override
    protected ResponseEntity clone() {
        ResponseEntity entity = null;
        try {
            entity = (ResponseEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            Ln.e(e, "");
            entity = new ResponseEntity();
            entity.code = code;
            entity.message = message;
            entity.data = data;
        }
        return entity;
    }

}
