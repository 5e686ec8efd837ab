/*
 * Binds the views of a CourseCardFinishFragment layout and wires its seven click targets.
 * Share-to-friends, share-to-group and copy-link each have an icon and a text view. Each of these
 * views gets its own listener instance, and the description strings name the same handler method
 * for an icon and its label. Only the title and the four share views are stored on the fragment.
 * unbind nulls those fields and detaches all seven listeners, and it may run only once per
 * binding.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class CourseCardFinishFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; it is nulled in unbind, so a second unbind throws.
     */
    private CourseCardFinishFragment target;

    /**
     * This view and the six below are held only so unbind can remove their click listeners.
     */
    private View view2131297076;

    private View view2131297079;

    private View view2131297082;

    private View view2131297085;

    private View view2131297078;

    private View view2131297081;

    private View view2131296649;

    @UiThread
    public CourseCardFinishFragment_ViewBinding(CourseCardFinishFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_card_finish_title, "field 'tvTitle'", TextView.class);
        // The icon and the text for the same share target each get their own listener class but
        // name the same handler, so tapping either one triggers that handler.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_friends, "field 'ivWXFriend' and method 'clickWeixinFriend'");
        target.ivWXFriend = view;
        view2131297076 = view;
        view.setOnClickListener(new FinishFriendClickListenerPrimary(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_friends, "field 'tvWXFriend' and method 'clickWeixinFriend'");
        target.tvWXFriend = view;
        view2131297079 = view;
        view.setOnClickListener(new FinishFriendClickListenerSecondary(this, target));
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_group, "field 'ivWXGroup' and method 'clickWeixinGroup'");
        target.ivWXGroup = view;
        view2131297082 = view;
        view.setOnClickListener(new FinishGroupClickListenerPrimary(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_group, "field 'tvWXGroup' and method 'clickWeixinGroup'");
        target.tvWXGroup = view;
        view2131297085 = view;
        view.setOnClickListener(new FinishGroupClickListenerSecondary(this, target));
        // Copy-link views are click-only and have no fragment field, so these saved references are
        // the only handles to them.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        view2131297078 = view;
        view.setOnClickListener(new FinishCopyLinkClickListenerPrimary(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        view2131297081 = view;
        view.setOnClickListener(new FinishCopyLinkClickListenerSecondary(this, target));
        // The close button is likewise click-only and is not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_close, "method 'onCloseClick'");
        view2131296649 = view;
        view.setOnClickListener(new FinishCloseClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Reading target into a local and clearing the field first makes repeated unbind calls
        // fail fast with IllegalStateException.
        CourseCardFinishFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the five views that were assigned to the fragment are released here; copy-link and
        // close were never stored on it.
        target.tvTitle = null;
        target.ivWXFriend = null;
        target.tvWXFriend = null;
        target.ivWXGroup = null;
        target.tvWXGroup = null;

        // Listeners reference the fragment, so each one is removed before its view handle is
        // dropped.
        view2131297076.setOnClickListener(null);
        view2131297076 = null;
        view2131297079.setOnClickListener(null);
        view2131297079 = null;
        view2131297082.setOnClickListener(null);
        view2131297082 = null;
        view2131297085.setOnClickListener(null);
        view2131297085 = null;
        view2131297078.setOnClickListener(null);
        view2131297078 = null;
        view2131297081.setOnClickListener(null);
        view2131297081 = null;
        view2131296649.setOnClickListener(null);
        view2131296649 = null;
    }
}
