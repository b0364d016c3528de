/*
 * Looks up each view that CommentTeacherActivity uses and stores it in the matching field, then
 * clears those fields again on unbind. The one-argument constructor searches the activity window's
 * decor view, so it only works after the layout has been set; a second unbind call throws instead
 * of clearing twice.
 */
package com.brasaro.tianshi.activity.learn;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.RatingBar;
import com.brasaro.zmui.view.ZMUIButton;

/**
 * Keeps the bound activity until unbind so that a repeated unbind can be detected.
 */
public class CommentTeacherActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and a later unbind throws when it finds null.
     */
    private CommentTeacherActivity target;

    /**
     * The decor view contains the content view only after setContentView has run; before that
     * every required lookup fails.
     */
    public CommentTeacherActivity_ViewBinding(CommentTeacherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup needs the id to exist under source and the view to be an instance of the given
     * class. If either is not so, an exception is thrown that names the field using the quoted
     * description.
     */
    public CommentTeacherActivity_ViewBinding(CommentTeacherActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
        target.teacherImg = Utils.findRequiredViewAsType(source, R.id.teacher_img, "field 'teacherImg'", ImageView.class);
        target.teacherNickname = Utils.findRequiredViewAsType(source, R.id.teacher_nickname, "field 'teacherNickname'", TextView.class);
        target.commonRatingbarManner = Utils.findRequiredViewAsType(source, R.id.common_ratingbar_manner, "field 'commonRatingbarManner'", RatingBar.class);
        target.commonRatingbarMethod = Utils.findRequiredViewAsType(source, R.id.common_ratingbar_method, "field 'commonRatingbarMethod'", RatingBar.class);
        target.commonRatingbarContent = Utils.findRequiredViewAsType(source, R.id.common_ratingbar_content, "field 'commonRatingbarContent'", RatingBar.class);
        target.commonRatingbarEnvironment = Utils.findRequiredViewAsType(source, R.id.common_ratingbar_environment, "field 'commonRatingbarEnvironment'", RatingBar.class);
        target.commonRatingbarEffect = Utils.findRequiredViewAsType(source, R.id.common_ratingbar_effect, "field 'commonRatingbarEffect'", RatingBar.class);
        target.commentDesc = Utils.findRequiredViewAsType(source, R.id.comment_desc, "field 'commentDesc'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.commentDescNum = Utils.findRequiredViewAsType(source, R.id.comment_desc_num, "field 'commentDescNum'", TextView.class);
        target.commentAnonymous = Utils.findRequiredViewAsType(source, R.id.comment_anonymous, "field 'commentAnonymous'", CheckBox.class);
        target.commentSave = Utils.findRequiredViewAsType(source, R.id.comment_save, "field 'commentSave'", ZMUIButton.class);
        target.recyclerImgLayout = Utils.findRequiredViewAsType(source, R.id.recycler_img_layout, "field 'recyclerImgLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before this.target is cleared, so the field reset below
        // can still reach the activity.
        CommentTeacherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references stops the activity from holding the old view tree after
        // unbinding.
        target.topBar = null;
        target.teacherImg = null;
        target.teacherNickname = null;
        target.commonRatingbarManner = null;
        target.commonRatingbarMethod = null;
        target.commonRatingbarContent = null;
        target.commonRatingbarEnvironment = null;
        target.commonRatingbarEffect = null;
        target.commentDesc = null;
        target.mRecyclerView = null;
        target.commentDescNum = null;
        target.commentAnonymous = null;
        target.commentSave = null;
        target.recyclerImgLayout = null;
    }
}
