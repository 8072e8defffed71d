/*
 * Holds a server reply made of a numeric Code, an optional Message and a Data string. valueOf
 * parses one JSON object and multiValueOf parses a JSON array, and both go through parseFields. On
 * a JSONException each returns a clone of the shared ERROR_DATA entity with the raw input appended
 * to its message, so callers get a result with code -1 rather than an exception. The Gson
 * annotations name the same keys for other parsers.
 */
package com.nd.hy.up91.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有实体的基类
 */

public class BaseEntity implements Cloneable {
    /**
     * Template for malformed replies; it is always cloned before its message is extended, so the
     * static instance keeps its original text.
     */
    public static final BaseEntity ERROR_DATA = new BaseEntity();

    static {
        ERROR_DATA.code = -1;
        ERROR_DATA.message = "服务端下行数据格式错误!!";
    }

    /**
     * 结果状态码：服务端定义
     */
    @SerializedName("Code")
    private int code;
    /**
     * 提示信息：服务端定义
     */
    @SerializedName("Message")
    private String message;
    /**
     * 数据：服务端定义，为业务对象的json格式数据
     */
    @SerializedName("Data")
    private String data;

    /**
     * Copies all three fields from the given entity; a null argument throws NullPointerException.
     */
    public void copy(BaseEntity entity) {
        code = entity.code;
        message = entity.getMessage();
        data = entity.getData();
    }

    /**
     * 描述：解析json数据
     */
    public static BaseEntity valueOf(String jsonString) {
        BaseEntity data = new BaseEntity();
        try {
            JSONObject jObj = new JSONObject(jsonString);
            parseFields(data, jObj);
        } catch (JSONException e) {
            e.printStackTrace();
            // A clone keeps ERROR_DATA unchanged. An input of "abc" yields code -1 and the fixed
            // message followed by " abc".
            data = ERROR_DATA.clone();
            data.message += " " + jsonString;

        }
        return data;
    }

    /**
     * 填充BaseEntity字段值
     */
    private static void parseFields(BaseEntity baseEntity, JSONObject jObj) throws JSONException {
        // Code is required: getInt throws if it is missing or not numeric, which sends the caller
        // to its error branch. Message and Data stay null when absent.
        baseEntity.code = jObj.getInt("Code");
        if (jObj.has("Message")) {
            baseEntity.message = jObj.getString("Message");
        }
        if (jObj.has("Data")) {
            baseEntity.data = jObj.getString("Data");
        }
    }

    /**
     * 描述：返回Json数组的数据
     */
    public static List<BaseEntity> multiValueOf(String jsonString) {

        List<BaseEntity> dataList = new ArrayList<BaseEntity>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int index = 0; index < jsonArray.length(); ++index) {

                JSONObject jObj = jsonArray.getJSONObject(index);
                BaseEntity baseEntity = new BaseEntity();
                parseFields(baseEntity, jObj);
                dataList.add(baseEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BaseEntity errorData = BaseEntity.ERROR_DATA.clone();
            errorData.message += " " + jsonString;
            dataList.add(errorData);
        }
        return dataList;
    }

    /**
     * <p/>
     * 获取数据状态值
     */
    public int getCode() {
        return code;
    }

    /**
     * <p/>
     * 获取返回数据
     */
    public String getData() {
        return data;
    }

    /**
     * <p/>
     * 获取数据返回信息
     */
    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    protected BaseEntity clone() {
        BaseEntity baseEntity;
        try {
            // This is a shallow copy; the fields are an int and Strings, so the copy and the
            // original share nothing that can change.
            baseEntity = (BaseEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            baseEntity = new BaseEntity();
            baseEntity.code = code;
            baseEntity.message = message;
            baseEntity.data = data;
        }
        return baseEntity;
    }
}
