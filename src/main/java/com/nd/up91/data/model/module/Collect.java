/*
 * A module entry preset with type -1 and the title 我的收藏 on construction.
 */
package com.nd.up91.data.model.module;

import java.io.Serializable;

public class Collect extends Module implements Serializable {

    private static final int TYPE_COLLECT = -1;

    public Collect() {
        setType(TYPE_COLLECT);
        setTitle("我的收藏");
    }
}
