/*
 * A Statistics subclass that adds only a serialization version id and a no-argument constructor.
 */
package com.nd.up91.data.model.paper;

import com.nd.up91.module.exercise.domain.model.Statistics;

/**
 * 试卷的哪些发生改变
 */
public class PaperStatistics extends Statistics {

    private static final long serialVersionUID = 1L;

    public PaperStatistics() {
        super();
    }
    
}
