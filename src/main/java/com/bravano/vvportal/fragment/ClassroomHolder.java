/*
 * Fills one classroom row: a course list with one inflated child view per course, the class name,
 * author and student count, and an "ended" marker. bindData rebuilds the course children on each
 * call, so a recycled holder shows only the current classroom's courses. Tapping a course posts a
 * ModelHolder carrying that course on the EventBus.
 */
package com.bravano.vvportal.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.holder.ModelHolder;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.model.ClassroomInfo;
import com.bravano.vvportal.model.CourseInfo;
import com.bravano.vvportal.util2.ViewUtils;
import com.bravano.vvportal.util.ElevationHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassroomHolder extends RecyclerView.ViewHolder {
    View groupBG;
    View eptView;
    LinearLayout groupCourse;
    View groupTitle;
    TextView tvClassName;
    TextView tvClassNameOver;
    TextView tvClassAuthor;
    TextView tvClassStuCount;

    /**
     * Built from the application context, so the inflated course views do not hold a reference to
     * an activity.
     */
    private final LayoutInflater inflater;

    public ClassroomHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        inflater = LayoutInflater.from(VVPApplication.instance);
        // Elevation is applied once per holder, not on each bind.
        ElevationHelper.applyElevation(groupBG, 4);
    }

    public void bindData(ClassroomInfo classroom) {
        List<CourseInfo> courses = classroom.courses;
        // When the courses are null or empty, the empty view is shown and the course group is
        // hidden; its previous children remain but are not visible.
        if (courses != null && !courses.isEmpty()) {
            eptView.setVisibility(View.GONE);
            groupCourse.setVisibility(View.VISIBLE);

            // Without this, a recycled holder would append new course views after those left from
            // its previous classroom.
            groupCourse.removeAllViews();

            for (CourseInfo course : classroom.courses) {
                LinearLayout parent = groupCourse;
                // The parent is passed only so its layout params apply; the view is attached later
                // by addView.
                View rootView = inflater.inflate(R.layout.holder_classroom_course, parent, false);
                // The listener reads the course back from the tag rather than capturing it, so
                // every course view shares the same lambda logic.
                rootView.setTag(course);
                rootView.setOnClickListener(v -> {
                    CourseInfo courseInfo = (CourseInfo) v.getTag();
                    if (courseInfo != null) {
                        EventBus.getDefault().post(new ModelHolder(courseInfo));
                    }
                });

                TextView tvName = rootView.findViewById(R.id.tv_class_data_course_name);
                TextView tvAuthor = rootView.findViewById(R.id.tv_class_data_course_author);
                ImageView ivCover = rootView.findViewById(R.id.tv_class_data_course_cover);
                ImageLoader.display(
                        ivCover,
                        ivCover, ImageLoader.buildCoverUrl(
                                course.coverUrl,
                                course.coverDir,
                                course.coverId, course.coverType
                        ),
                        -2
                );
                ViewUtils.setText(tvName, course.courseName);
                ViewUtils.setText(tvAuthor, course.authorName);

                groupCourse.addView(rootView);
            }
        } else {
            eptView.setVisibility(View.VISIBLE);
            groupCourse.setVisibility(View.GONE);
        }

        ViewUtils.setText(tvClassName, classroom.name);
        tvClassAuthor.setText(VVPApplication.instance.getString(R.string.classroom_name, classroom.author));
        tvClassStuCount.setText(VVPApplication.instance.getString(R.string.classroom_stu_count, classroom.stuCount));

        // The current time in Unix seconds is compared with endTime. For example, now =
        // 1,700,000,100 against endTime = 1,700,000,000 shows the marker and the disabled title
        // background, while an equal value still counts as running.
        if (System.currentTimeMillis() / 1000L > classroom.endTime) {
            tvClassNameOver.setVisibility(View.VISIBLE);
            groupTitle.setBackgroundResource(R.drawable.shape_classroom_title_disable);
        } else {
            tvClassNameOver.setVisibility(View.GONE);
            groupTitle.setBackgroundResource(R.drawable.shape_classroom_title);
        }
    }
}
