/*
 * Lists comments in rows that can't be clicked, leaving view setup and binding to a
 * CommentViewBinder and clearing avatar images when rows are scrapped.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.fenletix.android.config.AppSettings;
import com.fenletix.android.model.Comment;
import com.fenletix.android.image.ImageLoader;

public class CommentAdapter extends ArrayAdapter<Comment> implements AbsListView.RecyclerListener {

    /**
     * Owns the holder kept in each row's tag; createHolder must run on a newly inflated view
     * before bindComment reads it.
     */
    private final CommentViewBinder binder;
    private final int layoutResId;
    private final LayoutInflater inflater;

    public CommentAdapter(Context context, int resource, ImageLoader imageLoader, AppSettings appSettings) {
        super(context, resource);
        this.layoutResId = resource;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.binder = new CommentViewBinder(context, imageLoader, appSettings);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(layoutResId, viewGroup, false);
            // Only new views get a holder; recycled ones already carry it in their tag.
            binder.createHolder(view);
        }

        Comment comment = getItem(i);
        binder.bindComment(view, comment);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so list item clicks and selection never apply to comments.
        return false;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        binder.cancelImageLoad(view);
    }
}
