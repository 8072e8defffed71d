/*
 * Lists the HTTP verbs a request can be sent with.
 */
package com.foxykeep.datadroid.base;

/**
 * Request's method.
 */
public enum Method {
    GET, POST, PUT, DELETE;
}
