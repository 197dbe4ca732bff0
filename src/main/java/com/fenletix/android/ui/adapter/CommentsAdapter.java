/*
 * Lists comments, using CommentRenderer to set up and bind each row; the adapter itself inflates
 * rows and, in the fixed-width variant in landscape, adjusts each new row's root container once
 * through BaseFeedRenderer. The short constructor uses the comment_row layout without fixed width.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Comment;
import com.fenletix.android.ui.activity.feed.BaseFeedRenderer;
import com.fenletix.android.util.NetworkTimeUtil;

public class CommentsAdapter extends ArrayAdapter<Comment> {

    private final LayoutInflater layoutInflater;
    private final CommentRenderer commentRenderer;
    private int resourceId;
    private DisplayMetrics displayMetrics;
    private boolean fixedWidth;

    public CommentsAdapter(Context context, ImageLoaderProxy iml, NetworkTimeUtil networkTimeUtil) {
        this(context, R.layout.comment_row, iml, networkTimeUtil, false);
    }

    public CommentsAdapter(Context context, int textViewResourceId, ImageLoaderProxy iml, NetworkTimeUtil networkTimeUtil, boolean fixedWidth) {
        // The layout id is also passed to ArrayAdapter, but getView is overridden and inflates it
        // here.
        super(context, textViewResourceId);
        resourceId = textViewResourceId;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commentRenderer = new CommentRenderer(context, iml, networkTimeUtil);
        displayMetrics = context.getResources().getDisplayMetrics();
        this.fixedWidth = fixedWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder setup and the landscape adjustment happen only for newly inflated rows; recycled
        // rows keep both.
        if (convertView == null) {
            convertView = layoutInflater.inflate(resourceId, parent, false);
            commentRenderer.createViewHolder(convertView);
            if (fixedWidth && Utils.isLandscape(getContext())) {
                View rootContainerView = convertView.findViewById(R.id.root_container);
                BaseFeedRenderer.checkLandscape(getContext(), displayMetrics, rootContainerView);
            }
        }

        Comment comment = getItem(position);
        commentRenderer.render(convertView, comment);

        return convertView;
    }

    /**
     * Every row reports itself disabled, so the list does not treat comment rows as selectable or
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
