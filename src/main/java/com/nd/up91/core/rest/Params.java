/*
 * An ordered list of name-value pairs that allows repeated names, turned into a query string by
 * toString. put and insert drop pairs with an empty name or a null value and store values as text.
 * Both forms of appendToUrl join a base URL and that string with a question mark.
 */
package com.nd.up91.core.rest;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Function: 处理Http请求需要的参数集<br>
 */
public class Params extends ArrayList<BasicNameValuePair> {
    private static final long serialVersionUID = -5300300632230989213L;


    /**
     * 插入外部的基础url中<br>
     * 使用场景：<br>
     * <li>Get方式，参数以缀接方式，以Get字符串的形式传送<br>
     * 
     * @param params 参数集合
     * @param baseUrl 目标url
     * @return 组合后的url
     */
    public static String appendToUrl(Params params, String baseUrl) {
        // Null params give the base URL unchanged, but empty params still add a bare question
        // mark, so "u" becomes "u?".
        if (params != null)
            return baseUrl + "?" + params.toString();
        return baseUrl;
    }


    public Params() {
        super();
    }


    /**
     * 参数插入<br>
     * 
     * @param key 键
     * @param value 值
     */
    public Params put(String key, Object value) {
        // Empty keys and null values are dropped without error; put returns this for chaining.
        if (!TextUtils.isEmpty(key) && value != null) {
            add(new BasicNameValuePair(key, String.valueOf(value)));
        }
        return this;
    }


    /**
     * 插入到指定位置<br>
     * 
     * @param index 插入位置
     * @param key 键
     * @param value 值
     */
    public void insert(int index, String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // index follows ArrayList.add, so a value outside 0 to size throws
            // IndexOutOfBoundsException.
            add(index, new BasicNameValuePair(key, String.valueOf(value)));
        }
    }


    /**
     * 以Key查找Index，从begin开始尝试<br>
     * 
     * @param begin 开始查找的位置
     * @param key 要查找的Key
     * @return key对应Index，-1表示无对应Key的参数
     */
    public int indexOfByKey(int begin, String key) {
        // To find later duplicates, call again with begin one past the last result; key must not
        // be null.
        for (int i = begin; i < size(); i++) {
            BasicNameValuePair param = get(i);
            if (key.equals(param.getName())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Adds the question mark even when the list is empty.
     */
    public String appendToUrl(String baseUrl) {
        return baseUrl + "?" + toString();
    }


    /**
     * 所有参数转换成字符串<br>
     * 
     * @return 返回合成的字符串
     */
    @Override
    public String toString() {
        if (isEmpty())
            return "";
        StringBuilder paramStrs = new StringBuilder();
        for (BasicNameValuePair item : this) {
            // Only values go through Uri.encode and names are added as they are, so a=1 and b="x
            // y" give a=1&b=x%20y.
            paramStrs.append("&").append(item.getName()).append("=").append(Uri.encode(item.getValue()));
        }
        // substring(1) drops the leading ampersand.
        return paramStrs.toString().substring(1);
    }
}
