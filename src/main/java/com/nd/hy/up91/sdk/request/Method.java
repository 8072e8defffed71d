/*
 * HTTP verbs that ReqWrapper hands to NetworkConnection; POST is its default.
 */
package com.nd.hy.up91.sdk.request;

/**
 * Function: http方式<br>
 */
public enum Method {
    GET,

    POST,

    PUT,

    DELETE
}
