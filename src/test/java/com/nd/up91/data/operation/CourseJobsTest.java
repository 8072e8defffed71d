/*
 * Runs the course jobs through Jobs against the test backend and checks what comes back in the
 * result bundle. That covers the package's courses, the modules of each course and, after login,
 * whether each course is joined. Jobs.launch resets the request manager and the backend URLs
 * before each test.
 */
package com.nd.up91.data.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.up91.data.Jobs;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.CourseJoinedStatus;
import com.nd.up91.data.model.Pac;
import com.nd.up91.data.model.module.Chapter;
import com.nd.up91.data.model.module.Modules;
import com.nd.up91.data.model.module.Race;
import com.nd.up91.data.model.module.Simulate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @Before
    public void setUp() throws Exception {
        Jobs.launch();
    }

    @Test
    public void coursesOfThePackageNamedInTheManifest() {
        Jobs.Result r = Jobs.send(GetCoursesInfoOperation.createRequest(true));
        assertTrue(r.success);
        List<Course> courses = ((Pac) r.data.getSerializable("pacInfo")).getCourses();
        // The backend's package holds two courses; 1001 is also the course the practice tests use.
        assertEquals(2, courses.size());
        assertEquals(1001, courses.get(0).getId());
    }

    @Test
    public void modulesOfEveryCourseByType() {
        Jobs.Result r = Jobs.send(GetModulesListOperation.createRequest());
        assertTrue(r.success);
        @SuppressWarnings("unchecked")
        ArrayList<Modules> list = (ArrayList<Modules>) r.data.getSerializable("moduleList");
        // One Modules entry per course, two in all.
        assertEquals(2, list.size());
        Modules first = list.get(0);
        assertTrue(first.getChapter() instanceof Chapter);
        assertTrue(first.getRace() instanceof Race);
        // The simulate module carries its banks and filter years; the backend gives bank 11 first
        // and two years.
        Simulate simulate = (Simulate) first.getSimulate();
        assertEquals(11, simulate.getBanks().get(0).getId());
        assertEquals(2, simulate.getFilterYears().size());
    }

    @Test
    public void loggedInUserJoinsTheFreeCourses() {
        // Login comes first, because the status job answers for the logged-in user.
        Jobs.login("up91test", "abc123");
        Jobs.Result r = Jobs.send(GetCourseOauthedStatusOperation.createRequest());
        assertTrue(r.success);
        @SuppressWarnings("unchecked")
        List<CourseJoinedStatus> list = (List<CourseJoinedStatus>) r.data.getSerializable("courseJoinedList");
        assertEquals(2, list.size());
        for (CourseJoinedStatus status : list) {
            // Each of the two courses comes back authed for this user.
            assertTrue(status.isAuthed());
        }
    }
}
