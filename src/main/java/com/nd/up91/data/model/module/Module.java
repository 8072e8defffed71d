/*
 * Gson-mapped course module with a numeric type, a title and its list of question banks, where
 * each bank is an id and a title.
 */
package com.nd.up91.data.model.module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程模块（章节练习、模拟真题、题目练习、我的收藏）. The "Type" field picks the subclass when a
 * module list is parsed (see GetModulesListOperation).
 */
public class Module implements Serializable {

    /**
     * Gson matches these names case-sensitively, so the JSON keys must be capitalized exactly as
     * written here.
     */
    @SerializedName("Type")
    private int type;

    @SerializedName("Title")
    private String title;

    /**
     * Null when the JSON has no Banks key; there is no setter, so only parsing fills this field.
     */
    @SerializedName("Banks")
    private List<Bank> banks;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    /**
     * 模块下的题库
     */
    public static class Bank implements Serializable {

        @SerializedName("Id")
        private int id;

        @SerializedName("Title")
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }
    }
}
