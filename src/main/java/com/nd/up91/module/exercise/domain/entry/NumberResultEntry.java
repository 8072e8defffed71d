/*
 * Gson model holding one integer read from "Result". LIST_TYPE_TOKEN parses a JSON array of these
 * objects into a List.
 */
package com.nd.up91.module.exercise.domain.entry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NumberResultEntry {
    public static TypeToken<List<NumberResultEntry>> LIST_TYPE_TOKEN = new TypeToken<List<NumberResultEntry>>(){};
    
    @SerializedName("Result")
    private int result;
    
    public int getResult() {
        return result;
    }
}
