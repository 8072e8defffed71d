/*
 * Backs a sticky-header list that shows courses as sections and their modules as rows, each
 * section ending with a Collect row. setCourses must be called before setModules, since setModules
 * pairs the i-th module group with the i-th course. setModules flattens the groups into mModules,
 * records each section's first row in mSectionIndices and keeps per-course lists in
 * courseListHashMap. initDefaultLocation then drops courses whose joined status is not authed and
 * picks the current course and module in CourseDao, whose selection decides the checked row.
 */
package com.nd.up91.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.helper.CloneHelper;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.CourseJoinedStatus;
import com.nd.up91.data.model.module.Collect;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Modules;
import com.nd.up91.p3.R;
import com.nd.up91.ui.stickylistheaders.StickyListHeadersAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListPaneAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    //  一级菜单Index列表
    private List<Course> mCourses               = new ArrayList<Course>();
    // 二级菜单顺序模块Index列表
    private List<Module> mModules               = new ArrayList<Module>();
    // SectionIndex Index列表
    private List<Integer> mSectionIndices   = new ArrayList<Integer>();
    /**
     * Per-course module lists; they hold the same Module and Collect objects as mModules, so
     * removal by identity works across both.
     */
    private Map<Course, List<Module>> courseListHashMap = new HashMap<Course, List<Module>>();


    class HeaderViewHolder {
        TextView tvHeader;

        /**
         * position here is a section (course) index supplied by getHeaderId; only the first
         * section's header gets the book icon.
         */
        void populateView(int position) {
            if (mCourses == null || mCourses.get(position) == null) {
                return;
            }

            tvHeader.setText(mCourses.get(position).getTitle());

            if (position == 0) {
                tvHeader.setCompoundDrawablesWithIntrinsicBounds(App.getApplication().getResources().getDrawable(R.drawable.ic_book), null, null, null);
            } else {
                tvHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;

        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(App.getApplication())
                    .inflate(R.layout.main_slidingpane_list_stickyheader, parent, false);
            headerViewHolder.tvHeader = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        headerViewHolder.populateView((int)getHeaderId(position));

        return convertView;
    }

    /**
     * Maps a row to its section by scanning section starts for the first one beyond the row. With
     * starts [0,3,5]: row 2 gives 0 because 3 is beyond it, row 3 gives 1, and row 5 passes every
     * start and falls through to 2.
     */
    @Override
    public long getHeaderId(int position) {
        int id = 0;
        if (position == 0 && mSectionIndices != null && mSectionIndices.size() > 0) {return id;}

        for (int i = 1; i < mSectionIndices.size(); i++) {
            int front = mSectionIndices.get(i);
            id = i;
            if (position + 1 <= front) {
                return (id - 1);
            }
        }

        // beyond the last section start: the last section
        return id;
    }

    /**
     * Deep-copies each group so the adapter's Module objects, and the Collect rows added here, are
     * its own. Two groups of 2 and 3 modules give 3 and 4 rows, section starts [0,3] and 7 rows in
     * all.
     */
    public void setModules(List<Modules> modulesList){
        if (modulesList == null) {return;}

        if (mModules == null) {
            mModules = new ArrayList<Module>();
        }
        if (mSectionIndices == null) {
            mSectionIndices = new ArrayList<Integer>();
        }

        List<Module> moduleListTmp = new ArrayList<Module>();
        List<Integer> sectionTmp = new ArrayList<Integer>();
        int count = 0;
        // The first section always starts at row 0, so later groups add their start only when
        // modulesIndex is not 0.
        sectionTmp.add(count);
        for (int modulesIndex = 0; modulesIndex < modulesList.size(); modulesIndex ++) {
            List<Module> curPosModuleList = null;
            try {
                curPosModuleList = CloneHelper.deepCopy(modulesList.get(modulesIndex).getModules());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // A group whose copy failed contributes no rows and no section start.
            if (curPosModuleList == null) {continue;}

            for (int moduleIndex=0; moduleIndex < curPosModuleList.size(); moduleIndex ++) {
                moduleListTmp.add(curPosModuleList.get(moduleIndex));
            }
            Collect collect = new Collect();
            moduleListTmp.add(collect);

            if (modulesIndex != 0) {
                sectionTmp.add(count);
            }
            // The same Collect instance goes into both the flat list and the course's list.
            curPosModuleList.add(collect);
            count += curPosModuleList.size();
            courseListHashMap.put(mCourses.get(modulesIndex), curPosModuleList);
        }

        // New lists replace the old ones wholesale rather than being appended to.
        mModules = moduleListTmp;
        mSectionIndices = sectionTmp;
        notifyDataSetChanged();
    }

    public void setCourses(List<Course> courseList){
        if (courseList == null) {return;}
        // The caller's list is kept, not copied, so initDefaultLocation's removals also change it.
        mCourses = courseList;
    }

    @Override
    public int getCount() {
        return mModules == null ? 0 : mModules.size();
    }

    @Override
    public Object getItem(int position) {
        return mModules == null || mModules.get(position) == null ? null : mModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {

        CheckedTextView tvItem;

        /**
         * The row is checked only when CourseDao's current course and module are the very objects
         * (==) this row belongs to. That holds for modules picked from this adapter's own lists,
         * as initDefaultLocation does.
         */
        void populateView(int position) {
            if (mModules == null || mModules.get(position) == null) {
                return;
            }

            tvItem.setText(mModules.get(position).getTitle());
            tvItem.setChecked(false);
            Course curCourse = CourseDao.getInstance().getCurCourse();
            Module curModule = CourseDao.getInstance().getCurModule();
            if (curCourse != null && curModule != null
                    && curCourse.isUsable()
                    && curCourse == getCourseSelect(position)
                    && curModule == getItem(position)) {

                tvItem.setChecked(true);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(App.getApplication())
                    .inflate(R.layout.main_slidingpane_list_item, parent, false);
            // The item layout's root is the CheckedTextView itself.
            holder.tvItem = (CheckedTextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.populateView(position);
        return convertView;
    }


    @Override
    public Object[] getSections() {
        return mSectionIndices.toArray();
    }

    /**
     * Out-of-range sections are clamped to the first or last one before looking up the start row.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= mSectionIndices.size()) {
            section = mSectionIndices.size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices.get(section);
    }

    /**
     * Returns the index before the first section start greater than position, or else the last
     * section; with starts [0,3,5], row 4 gives 1 and row 7 gives 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int index = 0; index < mSectionIndices.size(); index ++) {
            if (position < mSectionIndices.get(index)){
                return index - 1;
            }
        }
        return mSectionIndices.size() - 1;
    }

    /**
     * 根据position 获取Course对象
     */
    public Course getCourseSelect(int position) {
        // The section index doubles as the course index, so mCourses and the section starts must
        // stay in the same order.
        return mCourses == null ? null : mCourses.get(getSectionForPosition(position));
    }

    public void resetDate(){
    }

    public void onCourseChanged(Course course, Module module) {
        notifyDataSetChanged();
    }

    /**
     * Needs modules, courses and a cached joined-status list for the current user; otherwise it
     * does nothing.
     */
    public void initDefaultLocation(){
        if (!checkNecessaryDate()) {
            return;
        }
        List<CourseJoinedStatus> courseJoinedStatusList = CourseJoinedStatus.loadFromCache(UP91NetApiClient.getInstance().getUserId());

        if (courseJoinedStatusList == null) {
            return;
        }

        // Each course that is not authed loses its rows from mModules and its entries in mCourses
        // and courseListHashMap; the break leaves the inner loop right after mCourses is changed.
        for (CourseJoinedStatus joinedStatus : courseJoinedStatusList) {
            if (!joinedStatus.isAuthed()) {
                for (Course mCourse : mCourses) {
                    if (mCourse.getId() == joinedStatus.getCourseId()) {
                        List<Module> unAuthedModuleList = courseListHashMap.get(mCourse);
                        for (Module module : unAuthedModuleList) {
                            mModules.remove(module);
                        }
                        mCourses.remove(mCourse);
                        courseListHashMap.remove(mCourse);
                        break;
                    }
                }
            }
        }

        // Section starts are rebuilt from the courses that remain.
        List<Integer> sectionTmp = new ArrayList<Integer>();
        int count = 0;
        // Each remaining course starts where the earlier ones' rows end; per-course lists of 3 and
        // 4 rows give starts [0,3].
        for (Course course : mCourses) {
            sectionTmp.add(count);
            List<Module> courseModules = courseListHashMap.get(course);
            if (courseModules != null) {
                count += courseModules.size();
            }
        }
        mSectionIndices = sectionTmp;

        notifyDataSetChanged();

        // The first authed status, in cached order, whose course is still listed becomes the
        // current location at that course's first row; when none matches, a toast reports that no
        // course is usable.
        for (CourseJoinedStatus joinedStatus : courseJoinedStatusList) {
            if (joinedStatus.isAuthed()) {
                for (Course mCourse : mCourses) {
                    if (mCourse.getId() == joinedStatus.getCourseId()) {
                        CourseDao.getInstance().setCurLocation(mCourse, courseListHashMap.get(mCourse).get(0));
                        return;
                    }
                }
            }
        }

        ToastHelper.toast("当前无可用学习课程");
    }

    /**
     * Also loads the cached status list, so initDefaultLocation reads the cache twice.
     */
    private boolean checkNecessaryDate(){
        return mModules.size() > 0
                && mCourses.size() > 0
                && CourseJoinedStatus.loadFromCache(UP91NetApiClient.getInstance().getUserId()) != null;
    }
}
