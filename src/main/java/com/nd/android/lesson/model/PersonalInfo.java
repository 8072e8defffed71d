/*
 * Carries the user's nickname, which Jackson reads from the "NickName" key of the personal-info
 * reply's data.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户的个人信息
 */
public class PersonalInfo implements Serializable {
    @JsonProperty("NickName")
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
