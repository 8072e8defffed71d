package com.nd.up91.data.model.module;

import java.io.Serializable;

/**
 *
 * 题目练习
 */
public class Race extends Module implements Serializable{
}
