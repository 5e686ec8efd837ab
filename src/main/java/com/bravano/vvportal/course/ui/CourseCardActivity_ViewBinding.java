/*
 * Binds the views of a CourseCardActivity layout onto the activity's fields. The constructor looks
 * up each view by id in the source view and assigns it to the activity. It attaches click
 * listeners to four of those views and reads two colors into the activity. unbind reverses this by
 * nulling the fields and detaching the listeners. unbind may run only once per binding, and the
 * constructor is marked for the UI thread.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class CourseCardActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, so a null value means the bindings are already
     * cleared.
     */
    private CourseCardActivity target;

    /**
     * Switch-page view, kept only so unbind can remove its click listener.
     */
    private View view2131297059;

    /**
     * Favourite button, kept for the same listener removal.
     */
    private View view2131296460;

    /**
     * Turn-page button, kept for the same listener removal.
     */
    private View view2131296517;

    /**
     * Return button; the activity has no field for it, so this is the only reference through which
     * unbind can detach its listener.
     */
    private View view2131296455;

    @UiThread
    public CourseCardActivity_ViewBinding(final CourseCardActivity target, View source) {
        this.target = target;

        View view;
        target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_card, "field 'pager'", FlexibleViewPager.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_course_card, "field 'srl'", SmartRefreshLayout.class);
        target.titleGroup = Utils.findRequiredView(source, R.id.group_course_card_title, "field 'titleGroup'");
        target.mPuppet = Utils.findRequiredView(source, R.id.course_card_puppet, "field 'mPuppet'");
        // One lookup serves both the field and the click handler, and the description string names
        // both so a failure message points at either use.
        view = Utils.findRequiredView(source, R.id.tv_course_card_switch_page, "field 'tvSwitch' and method 'onSwitchPageClick'");
        target.tvSwitch = Utils.castView(view, R.id.tv_course_card_switch_page, "field 'tvSwitch'", TextView.class);
        view2131297059 = view;
        // The listener receives both this binding and the activity, which is why unbind must
        // detach it again.
        view.setOnClickListener(new SwitchPageClickListener(this, target));
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_card_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_course_card_fav, "field 'btnFav' and method 'onFavClick'");
        target.btnFav = Utils.castView(view, R.id.btn_course_card_fav, "field 'btnFav'", ImageView.class);
        view2131296460 = view;
        view.setOnClickListener(new FavClickListener(this, target));
        target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_right, "field 'tvLoadRight'", TextView.class);
        target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_left, "field 'tvLoadLeft'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_course_card_turn, "field 'btnTurn' and method 'onTurnPageClick'");
        target.btnTurn = Utils.castView(view, R.id.btn_course_card_turn, "field 'btnTurn'", ImageView.class);
        view2131296517 = view;
        view.setOnClickListener(new TurnPageClickListener(this, target));
        target.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_course_card_page, "field 'tvPage'", TextView.class);
        target.rpb = Utils.findRequiredViewAsType(source, R.id.pb_course_card, "field 'rpb'", RoundRectProgressBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.course_card_pb, "field 'progressBar'", ProgressBar.class);
        target.tvNoFav = Utils.findRequiredView(source, R.id.tv_card_no_fav, "field 'tvNoFav'");
        target.gv = Utils.findRequiredViewAsType(source, R.id.gesture_course_card, "field 'gv'", GestureViewCourseCard.class);
        // The return button is only wired to a click handler and is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.btn_course_card_return, "method 'onReturnClick'");
        view2131296455 = view;
        view.setOnClickListener(new ReturnClickListener(this, target));
        // Colors are resolved once at bind time from the source view's context and stored as int
        // values, not as resource ids.
        Context context = source.getContext();
        target.colorStart = ContextCompat.getColor(context, R.color.c_f3f3f3);
        target.colorEnd = ContextCompat.getColor(context, R.color.common_title_color);
    }

    @Override
    public void unbind() {
        // The local copy keeps the activity reachable after this.target is cleared, and clearing
        // it first makes a second call throw instead of repeating the release.
        CourseCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields stops the activity from holding the bound views after unbind.
        target.pager = null;
        target.rootView = null;
        target.srl = null;
        target.titleGroup = null;
        target.mPuppet = null;
        target.tvSwitch = null;
        target.tvTitle = null;
        target.btnFav = null;
        target.tvLoadRight = null;
        target.tvLoadLeft = null;
        target.btnTurn = null;
        target.tvPage = null;
        target.rpb = null;
        target.progressBar = null;
        target.tvNoFav = null;
        target.gv = null;

        // Each listener holds the activity, so removing listeners breaks the view-to-activity
        // reference before the view handles are dropped.
        view2131297059.setOnClickListener(null);
        view2131297059 = null;
        view2131296460.setOnClickListener(null);
        view2131296460 = null;
        view2131296517.setOnClickListener(null);
        view2131296517 = null;
        view2131296455.setOnClickListener(null);
        view2131296455 = null;
    }
}
