/*
 * Wraps the server's common JSON envelope of Code, Message and Data, keeping Data as a raw string
 * for later parsing. valueOf parses one object and multiValueOf parses an array. On a
 * JSONException both fall back to a clone of the shared ERROR_DATA, with code -1 and the raw input
 * appended to the message, so callers get an entity instead of an exception.
 */
package com.nd.up91.biz.data.entity;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.biz.config.Protocol.Fields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于json文本进行解析的基础类<br>
 * 以{@link BaseEntity}类对json字符串进行封装
 */
public class BaseEntity implements Cloneable {
	public static final BaseEntity ERROR_DATA = new BaseEntity();
	static {
		ERROR_DATA.code = -1;
		ERROR_DATA.message = "服务端下行数据格式错误!!";
	}
	
	@SerializedName(Fields.CODE)
	private int code;
	@SerializedName(Fields.DATA)
	private String data;
	@SerializedName(Fields.MESSAGE)
	private String message;

	/**
	 * 将json String 数据解析为Entity
	 */
	public static BaseEntity valueOf(String jsonStr){
		BaseEntity entity = new BaseEntity();
		
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			entity.code = jObj.getInt(Fields.CODE);
			entity.message = jObj.getString(Fields.MESSAGE);
			entity.data = jObj.getString(Fields.DATA);
		} catch (JSONException e) {
			e.printStackTrace();
			// Working on a clone leaves the shared ERROR_DATA message untouched when the raw text
			// is appended.
			entity = ERROR_DATA.clone();
			entity.message += " " + jsonStr;
		}
		return entity;
	}
	
	public static List<BaseEntity> multiValueOf(String jsonStr){
		
		List<BaseEntity> entityList = new ArrayList<BaseEntity>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr); 
			// A failure partway through keeps the entities already added and appends one error
			// entity. For example, a three-item array whose second item lacks Data yields [first,
			// error].
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject item = jsonArray.getJSONObject(i);
				BaseEntity baseEntity = new BaseEntity();
				baseEntity.code  = item.getInt(Fields.CODE);
				baseEntity.message = item.getString(Fields.MESSAGE);
				baseEntity.data = item.getString(Fields.DATA);
				entityList.add(baseEntity);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			BaseEntity baseEntity = new BaseEntity();
			baseEntity = ERROR_DATA.clone();
			baseEntity.message += " " + jsonStr;
			entityList.add(baseEntity);
		}
		return entityList;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public void setData(String data) {
		this.data = data;
	}
	@Override
	protected BaseEntity clone(){
		BaseEntity entity ;
		try {
			// The class implements Cloneable, so Object.clone makes a field copy; all fields are
			// int or String, so nothing mutable is shared. The fallback copies them by hand.
			entity = (BaseEntity)super.clone();
		} catch (CloneNotSupportedException e) {
			entity = new BaseEntity();
			entity.code = this.code;
			entity.message = this.message;
			entity.data = this.data;
		}
		return entity;
	}
}
