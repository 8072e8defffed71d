/*
 * getType maps stored ordinals back to types, so the order of the constants is part of the stored
 * data.
 */
package com.nd.up91.biz.data.model;

/**
 * 令牌类型：应用级别（client）与用户级别。AccessToken 以序号保存类型。
 */
public enum TokenType {
    CLIENT_TOKEN("client"),
    USER_TOKEN("user");

    private final String name;

    TokenType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static TokenType getType(int ordinal) {
        TokenType[] types = values();
        // Ordinals out of range, such as 2 or -1, give null instead of throwing.
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }
}
