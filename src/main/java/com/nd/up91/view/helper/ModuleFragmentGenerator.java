/*
 * Picks the fragment for a module by its runtime type. Chapter and race modules both open the
 * first-level catalog fragment for the current course. Collections open favorites, and simulations
 * open the paper list. Course and module state are read from the CourseDao singleton at call time.
 */
package com.nd.up91.view.helper;

import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Course;
import com.nd.up91.data.model.module.Chapter;
import com.nd.up91.data.model.module.Collect;
import com.nd.up91.data.model.module.Module;
import com.nd.up91.data.model.module.Race;
import com.nd.up91.data.model.module.Simulate;
import com.nd.up91.view.favorites.MineFavoritesFragment;
import com.nd.up91.view.main.BaseLevelsFragment;
import com.nd.up91.view.speccatalog.SpecCatalogFirstLevelFragment;
import com.nd.up91.view.speccatalog.paper.PaperInfosFragment;

public class ModuleFragmentGenerator {

    /**
     * Checks run in order, and every type other than Chapter, Collect and Simulate falls to the
     * final branch. A null module fails every instanceof test and therefore throws there.
     */
    public static BaseLevelsFragment getTargetFragment(Module module) {
        BaseLevelsFragment fragment;
        if (module instanceof Chapter) {
            Course course = CourseDao.getInstance().getCurCourse();
            // The chapter branch passes the DAO's current module, not the argument; the race
            // branch below passes the argument itself.
            Module curModule = CourseDao.getInstance().getCurModule();
            fragment = SpecCatalogFirstLevelFragment.instance(course, curModule);
        }

        else if (module instanceof Collect) {
            fragment = MineFavoritesFragment.instance();
        }

        else if (module instanceof Simulate) {
            fragment = PaperInfosFragment.instance();
        }

        else {
            // Any module type outside the four handled here is rejected with
            // IllegalArgumentException.
            if (!(module instanceof Race)) {
                throw new IllegalArgumentException("module's target fragment has not been specified");
            }
            //竞赛功能类似章节练习
            Course course = CourseDao.getInstance().getCurCourse();
            fragment = SpecCatalogFirstLevelFragment.instance(course, module);
        }

        return fragment;
    }

}
