/*
 * Message filter with one value, ALL.
 */
package com.nd.up91.data.model;

/**
 * 消息类型过滤
 */
public enum MessageType {
    ALL
}
