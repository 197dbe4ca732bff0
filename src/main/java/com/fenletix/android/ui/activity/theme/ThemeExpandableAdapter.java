/*
 * Feeds a two-level expandable list of themes: each top-level theme is a group and that theme's
 * children are its rows. Both levels are drawn by bindThemeView with different layouts, reusing
 * recycled views through a holder kept in the view tag, greying out coming-soon themes and loading
 * each theme image through the image loader. The adapter owns its theme list, which only setThemes
 * and clearThemes change, and both notify the list afterwards. Group and child ids are the hash
 * codes of the theme keys.
 */
package com.fenletix.android.ui.activity.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.model.Theme;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ThemeExpandableAdapter extends BaseExpandableListAdapter {

  private final Context context;
  /**
   * Top-level themes only; children are read from each group's own getChildren() list. setThemes
   * copies elements in, so later changes to the caller's list do not reach the adapter.
   */
  private final List<Theme> themes = new ArrayList<Theme>();
  private final LayoutInflater inflater;
  private final ImageLoader imageLoader;

  /**
   * Holds a row's child views in its tag so recycled rows skip the findViewById lookups.
   */
  static class ThemeViewHolder {
    LoadableImageView image;
    TextView name;
    View comingSoonBadge;
  }

  ThemeExpandableAdapter(Context context, ImageLoader imageLoader) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.imageLoader = imageLoader;
  }

  /**
   * Shared by group and child rows. layoutId is used only when inflating, so a recycled
   * convertView must come from the same layout for the holder cast and its views to match.
   */
  private View bindThemeView(Theme theme, View convertView, ViewGroup parent, boolean hideMissingImage, int layoutId) {
    ThemeViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(layoutId, parent, false);
      holder = new ThemeViewHolder();
      holder.image = (LoadableImageView) convertView.findViewById(R.id.image);
      holder.name = (TextView) convertView.findViewById(R.id.theme_name);
      holder.comingSoonBadge = convertView.findViewById(R.id.coming_soon);
      convertView.setTag(holder);
    } else {
      holder = (ThemeViewHolder) convertView.getTag();
    }
    holder.name.setText(theme.getName());
    // Built-in themes never get the badge, even when marked coming soon; they get the same dark
    // text as available themes.
    if (theme.isComingSoon() && !theme.isClientBuiltIn()) {
      holder.comingSoonBadge.setVisibility(View.VISIBLE);
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.medlightgray));
    } else {
      holder.comingSoonBadge.setVisibility(View.GONE);
      holder.name.setTextColor(ContextCompat.getColor(context, R.color.darkergray));
    }
    // findViewById returns null when the layout has no R.id.image view, and such rows skip all
    // image handling.
    if (holder.image != null) {
      holder.image.setReleaseBitmapOnStop(false);
      // The pending load for this recycled view is cancelled and the placeholder colour is shown
      // first, so a slow earlier request cannot paint another theme's image into this row.
      imageLoader.cancelRequest(holder.image);
      holder.image.setImageResource(R.color.product_image_bg);
      holder.image.setVisibility(View.VISIBLE);
      if (StringUtils.isNotEmpty(theme.getImage())) {
        imageLoader.displayImage(theme.getImage(), holder.image);
      } else {
        // Both callers pass true, so a theme with an empty image URL keeps the image's space but
        // shows nothing (INVISIBLE, not GONE).
        if (hideMissingImage) {
          holder.image.setVisibility(View.INVISIBLE);
        }
      }
    }
    return convertView;
  }

  public void clearThemes() {
    themes.clear();
    notifyDataSetChanged();
  }

  /**
   * Replaces the contents rather than appending; clearing first keeps old themes from lingering
   * next to the new ones.
   */
  void setThemes(List<Theme> data) {
    themes.clear();
    themes.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    Theme group = (Theme) getGroup(groupPosition);
    return group.getChildren().get(childPosition);
  }

  /**
   * Child ids use the same key-hash scheme as group ids, so a child and a group with equal keys
   * get the same id.
   */
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return ((Theme) getChild(groupPosition, childPosition)).getKey().hashCode();
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                           ViewGroup parent) {
    Theme theme = (Theme) getChild(groupPosition, childPosition);
    return bindThemeView(theme, convertView, parent, true, R.layout.item_list_theme_children_expandable);
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    Theme group = (Theme) getGroup(groupPosition);
    return group.getChildren().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return themes.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return themes.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    Theme theme = (Theme) getGroup(groupPosition);
    return theme.getKey().hashCode();
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    Theme theme = (Theme) getGroup(groupPosition);
    return bindThemeView(theme, convertView, parent, true, R.layout.item_list_themes_expandable);
  }

  @Override
  public boolean isEmpty() {
    return themes.isEmpty();
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  /**
   * Holds only while keys are unique per theme, because ids come from key hashes rather than
   * positions.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
