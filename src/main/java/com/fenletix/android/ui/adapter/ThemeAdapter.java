/*
 * Shows each Theme as a list row with a picture and its name. Rows are inflated once and then
 * reused through a ViewHolder kept in the view tag, so getView only rebinds the image and the
 * text. Three theme keys, read from string resources, are matched case-insensitively against each
 * theme's key and get a bundled drawable. Any other theme shows a background color and, when its
 * image address is not blank, a picture loaded through the ImageLoaderProxy.
 */
package com.fenletix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.model.Theme;
import com.fenletix.android.ui.view.image.RecyclingImageView;

import org.apache.commons.lang3.StringUtils;

public class ThemeAdapter extends ArrayAdapter<Theme> {

  private static class ViewHolder {

    RecyclingImageView imageView;
    TextView textView;
  }

  private final LayoutInflater inflater;

  private final ImageLoaderProxy imageLoader;

  /**
   * Loaded once in the constructor, so the comparisons in getView need no resource lookups for
   * each row.
   */
  private String justPostedKey;
  private String storiesKey;
  private String holidaysKey;

  public ThemeAdapter(Context context, ImageLoaderProxy imageLoader) {
    super(context, 0);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.imageLoader = imageLoader;

    justPostedKey = getContext().getString(R.string.just_posted_theme_key);
    storiesKey = getContext().getString(R.string.stories_theme_key);
    holidaysKey = getContext().getString(R.string.holiday_theme_key);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      // Only new rows are inflated; the holder is stored as the tag so a recycled row skips the
      // findViewById lookups.
      convertView = inflater.inflate(R.layout.item_list_themes, null);
      holder = new ViewHolder();
      holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image);
      holder.textView = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Theme theme = getItem(position);

    // A null theme key never matches, because equalsIgnoreCase returns false for null, so such a
    // theme falls to the last branch.
    if (justPostedKey.equalsIgnoreCase(theme.getKey())) {
      imageLoader.resetUnknownImageType(holder.imageView);
      holder.imageView.setImageResource(R.drawable.just_posted);
    } else if (storiesKey.equalsIgnoreCase(theme.getKey())) {
      imageLoader.resetUnknownImageType(holder.imageView);
      holder.imageView.setImageResource(R.drawable.stories);
    } else if (holidaysKey.equalsIgnoreCase(theme.getKey())) {
      imageLoader.resetUnknownImageType(holder.imageView);
      holder.imageView.setImageResource(R.drawable.valentines);
    } else {
      imageLoader.resetUnknownImageType(holder.imageView);
      // The color is set first so a recycled row does not keep the previous theme's picture while
      // the remote one loads, or when this theme has no image at all.
      holder.imageView.setImageResource(R.color.product_image_bg);
      if (StringUtils.isNotBlank(theme.getImage())) {
        imageLoader.displayImage(theme.getImage(), holder.imageView);
      }
    }

    holder.textView.setText(theme.getName());

    return convertView;
  }
}
