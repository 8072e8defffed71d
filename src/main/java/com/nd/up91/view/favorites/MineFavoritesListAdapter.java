/*
 * Renders each Favorites entry as a row with its title, question count and two buttons, and starts
 * an exercise session for the tapped entry. The adapter is the click listener for both buttons.
 * Each button carries its row's Favorites as its tag, which onClick reads to get the catalog id,
 * and the button's id picks practice or reading mode. A session starts only when onNet2 reports a
 * connection; otherwise a toast is shown.
 */
package com.nd.up91.view.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.SimpleListAdapter;
import com.nd.up91.data.dao.CourseDao;
import com.nd.up91.data.model.Favorites;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.domain.model.ResultMode;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.up91.android.exercise.service.model.SerialMode;
import com.nd.up91.p3.R;
import com.nd.up91.view.speccatalog.ExerciseRequireEnter;

import java.util.ArrayList;

public class MineFavoritesListAdapter extends SimpleListAdapter implements View.OnClickListener {

    public MineFavoritesListAdapter(Context context, ArrayList<Favorites> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View holder pattern: lookups and listener setup happen once per inflated row, and
        // recycled rows reuse them through the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favorites_list_items, null);
            holder = new ViewHolder();
            holder.tvCatalogTitle = (TextView) convertView.findViewById(R.id.tv_favor_list_item_title);
            holder.tvQuizCount = (TextView) convertView.findViewById(R.id.tv_favor_list_item_subtitle);
            holder.btnPractise = (Button) convertView.findViewById(R.id.btn_favor_list_item_practise);
            holder.btnReading = (Button) convertView.findViewById(R.id.btn_favor_list_item_reading);

            holder.btnPractise.setOnClickListener(this);
            holder.btnReading.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Favorites date = (Favorites) getData().get(position);
        holder.tvCatalogTitle.setText(date.getTitle());
        holder.tvQuizCount.setText("题数：" + date.getCount());
        // Tags are rebound on every call because a recycled row may now show a different entry.
        holder.btnPractise.setTag(date);
        holder.btnReading.setTag(date);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        Favorites favorites = (Favorites)v.getTag();
        favorites.getId();
        // Clicks from any other view id are ignored.
        switch(v.getId()) {
            case R.id.btn_favor_list_item_practise:
                practise(favorites.getId());
                break;
            case R.id.btn_favor_list_item_reading:
                reading(favorites.getId());
                break;
        }
    }

    private void practise(int catalogId) {
        startFavor(catalogId, SerialMode.PRACTICE);
    }

    private void reading(int catalogId) {
        startFavor(catalogId, SerialMode.READING);
    }

    private void startFavor(int catalogId, SerialMode mode) {
        if (NetStateManager.onNet2()) {
            // The course id comes from CourseDao's current course at click time, not from the
            // fragment's saved course.
            int courseId = CourseDao.getInstance().getCurCourse().getId();
            // Builds a Serial in favorites result mode for the tapped catalog with the chosen
            // SerialMode.
            ExerciseManager.from(getContext())
                    .startExercise(
                            new ExerciseRequireEnter(courseId),
                            new Serial(0, catalogId, ResultMode.MODE_FAVOR, -1, mode));
        } else {
            ToastHelper.toast(R.string.net_no_link);
        }
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        TextView tvCatalogTitle;
        TextView tvQuizCount;
        Button btnPractise;
        Button btnReading;
    }
}
