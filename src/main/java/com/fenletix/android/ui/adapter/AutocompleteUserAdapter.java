/*
 * Renders each autocomplete suggestion as a row with the user's avatar thumbnail and username,
 * keeping a view holder in the row's tag so recycled rows skip the findViewById lookups.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.ui.view.image.LoadableImageView;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.ui.viewmodel.AutoCompleteUserModel;

public class AutocompleteUserAdapter extends ArrayAdapter<AutoCompleteUserModel> {
    private final ImageLoader imageLoader;
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext() already returns
     * the context passed in.
     */
    private final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public AutocompleteUserAdapter(Context context, ImageLoader imageLoader) {
        super(context, 0);
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AutocompleteViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.autocomplete_user_row, viewGroup, false);
            holder = new AutocompleteViewHolder();
            holder.avatar = (LoadableImageView) view.findViewById(R.id.user_image);
            holder.name = (TextView) view.findViewById(R.id.user_name);
            view.setTag(holder);
        } else {
            holder = (AutocompleteViewHolder) view.getTag();
        }

        AutoCompleteUserModel user = getItem(i);
        // Resetting first keeps a recycled row from showing the previous user's avatar while the
        // new images load.
        imageLoader.resetView(holder.avatar);
        imageLoader.loadImages(user.getImages(), holder.avatar, ImageSize.COMMENT_USER_THUMB);
        holder.name.setText(user.getUsername());
        return view;
    }

    /**
     * Cached child views of one row, created once per inflated row and recovered through setTag
     * and getTag.
     */
    private static class AutocompleteViewHolder {
        LoadableImageView avatar;
        TextView name;
    }
}
