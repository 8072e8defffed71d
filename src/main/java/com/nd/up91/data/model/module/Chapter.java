package com.nd.up91.data.model.module;

import java.io.Serializable;

/**
 *
 * 章节练习
 */
public class Chapter extends Module implements Serializable{
}
