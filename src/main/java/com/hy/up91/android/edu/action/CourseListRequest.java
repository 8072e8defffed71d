/*
 * Fetches the course list through AuthProvider; the list is fixed-size, and a nonzero server Code
 * throws CustomRequestException.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.frame.action.Action;

import java.util.List;

/**
 * 取可选的课程
 */
public class CourseListRequest implements Action<List<Course>> {
    @Override
    public List<Course> execute() throws Exception {
        return AuthProvider.INSTANCE.getCourses();
    }
}
