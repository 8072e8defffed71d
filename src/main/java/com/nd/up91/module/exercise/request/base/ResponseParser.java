/*
 * Decodes a reply body as UTF-8, unwraps it with ResponseEntity and converts the Data text into T
 * with Gson, using the Class or the TypeToken given at construction.
 */
package com.nd.up91.module.exercise.request.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.MSStyleDateSerializer;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 负责将网络下行数据进行解析，过滤，完成类型转换
 */
public final class ResponseParser<T> {

    private static final MSStyleDateSerializer DATE_SERIALIZER = new MSStyleDateSerializer();

    private Class<T> mClazz;
    private TypeToken<T> mTypeToken;

    public ResponseParser(Class<T> clazz) {
        this.mClazz = clazz;
    }

    public ResponseParser(TypeToken<T> token) {
        this.mTypeToken = token;
    }

    /**
     * A new Gson is built per call, with Date fields handled by the shared MSStyleDateSerializer.
     * If neither a class nor a token was given, the result is null.
     */
    public T convertData(String data) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, DATE_SERIALIZER)
                .create();
        if (mClazz != null) {
            return gson.fromJson(data, mClazz);
        } else if (mTypeToken != null) {
            return gson.fromJson(data, mTypeToken.getType());
        }
        return null;
    }


    protected T parseResponseBody(byte[] body) throws BizError {
        T result = null;
        try {
            String data = new String(body, "UTF-8");
            Ln.d("response:%s", data);
            ResponseEntity entity = ResponseEntity.valueOf(data);
            // Any code other than 0, including the -1 of a malformed reply, becomes a BizError
            // carrying that code and message.
            if(entity.getCode()!=0){
                throw new BizError(entity.getCode(),entity.getMessage());
            }
            data = entity.getData();
            result = convertData(data);
        } catch (UnsupportedEncodingException e) {
            Ln.e(e, "");
        }
        return result;
    }
}
