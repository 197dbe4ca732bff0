/*
 * Shows the products of a theme passed in as a parcelled ThemeArgument, using one fragment slot
 * tagged theme_fragment_products plus a filter fragment. setupThemeSelector picks the content by
 * nesting depth: a theme without children gets a single-list fragment, one whose children are all
 * leaves gets a pager, and one with any grandchildren gets a spinner whose selection refills the
 * slot through loadThemeLevel. Filter changes from the filter fragment and filter-item clicks from
 * FilterHost are both forwarded to the current fragment, which therefore must implement
 * ThemeFilterReceiver.
 */
package com.fenletix.android.ui.activity.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.model.Theme;
import com.fenletix.android.model.ThemeArgument;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilterStyle;
import com.fenletix.android.ui.activity.filter.FragmentFilterTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the products of a theme together with a product filter; themes with nested children get a selector
 * for their sub-themes.
 */
public class ThemeProductsActivity extends BaseActivity implements FragmentFilter.FilterCallback,
                                                                   FilterHost {

  /**
   * Read from the launching intent in onCreate; loadThemeLevel builds new arguments from it
   * instead of changing its theme.
   */
  private ThemeArgument themeArgument;
  /**
   * The fragment in fragment_container. After recreation it is found again by tag in
   * setupThemeSelector, and the filter callbacks cast it to ThemeFilterReceiver.
   */
  private Fragment currentFragment;
  /**
   * Either FragmentFilterStyle or FragmentFilterTheme, chosen in onCreate by whether the theme is
   * a style.
   */
  private FragmentFilter filterFragment;

  /**
   * Descends one level to the index-th child and appends its name to the path. For example, with
   * theme A having children B and C, index 1 selects C and adds "C" to the path. C then gets a
   * pager if it has children, otherwise a single list.
   */
  private void loadThemeLevel(int index) {
    ThemeArgument argument = new ThemeArgument(themeArgument);
    Theme theme = argument.getTheme();
    // With no children the index is ignored and the theme itself is shown.
    if (theme.getChildren().size() > 0) {
      theme = theme.getChildren().get(index);
      argument.getPathNameList().add(theme.getName());
      argument.setTheme(theme);
    }
    theme = argument.getTheme();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The old fragment is removed in the same transaction as the add, so only one fragment carries
    // the tag afterwards.
    if (currentFragment != null) {
      ft.remove(currentFragment);
    }
    if (theme.getChildren().size() > 0) {
      currentFragment = FragmentExpandableThemePager.newInstance(this, argument);
    } else {
      currentFragment = FragmentExpandableThemeSingle.newInstance(this, argument);
    }
    ft.add(R.id.fragment_container, currentFragment, "theme_fragment_products");
    // Allowing state loss lets the swap go through even when a spinner callback arrives after
    // state was saved; such a change may not survive recreation.
    ft.commitAllowingStateLoss();
  }

  /**
   * A null theme is ignored, and no activity is started.
   */
  public static void launch(Context context, Theme theme, List<String> themeNames) {
    if (theme == null) {
      return;
    }
    context.startActivity(createIntent(context, theme, themeNames));
  }

  /**
   * Mode 0 means no children, 1 means children that are all leaves, and 2 means at least one child
   * has children of its own. For example, A with children {B, C} is mode 1, while A with children
   * {B with child D, C} is mode 2.
   */
  private void setupThemeSelector(Bundle savedInstanceState) {
    // On recreation this finds the fragment the FragmentManager restored, so modes 0 and 1 skip
    // adding a second one.
    currentFragment = getSupportFragmentManager().findFragmentByTag("theme_fragment_products");

    Theme theme = themeArgument.getTheme();
    int mode = 0;
    if (theme.getChildren().size() > 0) {
      mode = 1;
    }
    for (Theme child : theme.getChildren()) {
      if (child.getChildren().size() > 0) {
        mode = 2;
        break;
      }
    }

    Spinner spinner = (Spinner) findViewById(R.id.spinner);
    View spinnerContainer = findViewById(R.id.spinner_container);
    TextView title = (TextView) findViewById(R.id.title);

    switch (mode) {
      case 0:
        ThemeArgument argument = new ThemeArgument(themeArgument);
        spinnerContainer.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText(themeArgument.getTheme().getName());
        if (currentFragment == null) {
          currentFragment = FragmentExpandableThemeSingle.newInstance(this, argument);
          FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
          ft.add(R.id.fragment_container, currentFragment, "theme_fragment_products");
          ft.commitAllowingStateLoss();
        }
        break;
      case 1:
        argument = new ThemeArgument(themeArgument);
        spinnerContainer.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText(themeArgument.getTheme().getName());
        if (currentFragment == null) {
          currentFragment = FragmentExpandableThemePager.newInstance(this, argument);
          FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
          ft.add(R.id.fragment_container, currentFragment, "theme_fragment_products");
          ft.commitAllowingStateLoss();
        }
        break;
      case 2:
        ArrayAdapter<String> spinnerArrayAdapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
        List<String> spinnerArray = new ArrayList<String>();
        if (theme.getChildren().size() > 0) {
          for (Theme child : theme.getChildren()) {
            spinnerArray.add(child.getName());
          }
        } else {
          // it's just a single theme, so add itself as the only item
          spinnerArray.add(theme.getName());
        }
        spinnerArrayAdapter.addAll(spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
        // Each spinner selection replaces the slot with the level of the child at that position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            loadThemeLevel(position);
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
        });
        spinnerContainer.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        // After recreation the restored fragment is kept; on a first start the first child is
        // loaded at once.
        if (savedInstanceState == null) {
          loadThemeLevel(0);
        }
        break;
    }
  }

  public static Intent createIntent(Context context, Theme theme, List<String> pathNames) {
    return createIntentWithSearch(context, theme, pathNames, null);
  }

  /**
   * Wraps the argument in a Bundle under "theme" and stores that as the "arguments" extra;
   * onCreate reads back the same two keys.
   */
  public static Intent createIntentWithSearch(Context context, Theme theme, List<String> pathNames,
                                              String searchQuery) {
    ThemeArgument argument = new ThemeArgument(theme, pathNames, searchQuery);
    Bundle bundle = new Bundle();
    bundle.putParcelable("theme", argument);

    Intent intent = new Intent(context, ThemeProductsActivity.class);
    intent.putExtra("arguments", bundle);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the activity is already finishing after super.onCreate, no layout or fragments are set
    // up.
    if (isFinishing()) {
      return;
    }
    setContentView(R.layout.activity_theme_products);

    // Requires an intent built by createIntent or createIntentWithSearch; without that extra, data
    // is null and the next line throws.
    Bundle data = getIntent().getParcelableExtra("arguments");
    themeArgument = data.getParcelable("theme");
    Theme theme = themeArgument.getTheme();

    setupThemeSelector(savedInstanceState);
    // Style themes use FragmentFilterStyle and all others use FragmentFilterTheme. The saved state
    // is passed along so the filter fragment is found or added according to it.
    if (theme.isStyle()) {
      filterFragment =
          FragmentFilter.getOrAddFragment(getApp(), getSupportFragmentManager(), savedInstanceState, FragmentFilterStyle.class,
                                getUserPreferences(), R.id.root);

    } else {
      filterFragment =
          FragmentFilter.getOrAddFragment(getApp(), getSupportFragmentManager(),
                                savedInstanceState, FragmentFilterTheme.class, getUserPreferences(), R.id.root);
    }
  }

  /**
   * Shows the filter fragment through the support FragmentManager, unlike showFilter, which only
   * reloads it.
   */
  public void showFilterDialog() {
    filterFragment.showIn(this, getSupportFragmentManager());
  }

  /**
   * Reloads the filter from user preferences, passing false.
   */
  @Override
  public void showFilter() {
    filterFragment.reloadFilter(false, getUserPreferences());
  }

  /**
   * Passes the filter currently applied in the filter fragment to the current fragment; the cast
   * throws if that fragment does not implement ThemeFilterReceiver.
   */
  @Override
  public void onFilterItemClick(View anchorView, boolean refresh) {
    ((ThemeFilterReceiver) currentFragment).updateFilterItem(filterFragment.getAppliedFilter(), anchorView, refresh);
  }

  @Override
  public ProductSearchFilter getFilter() {
    return filterFragment.getAppliedFilter();
  }

  /**
   * Every filter change goes to whichever fragment currently fills the slot.
   */
  @Override
  public void onFilterChanged(ProductSearchFilter newFilter) {
    ((ThemeFilterReceiver) currentFragment).setFilter(newFilter);
  }

  /**
   * A refresh request from the filter is handled as a back press.
   */
  @Override
  public void onFilterRefresh() {
    onBackPressed();
  }

  /**
   * The filter fragment's state is added to the bundle after the framework has saved its own
   * state.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    FragmentFilter.saveToBundle(this, outState, filterFragment);
  }

  @Override
  protected void initActivityComponents() {
    // Injects this activity's dependencies from the application's component.
    getApp().getAppComponent().inject(this);
  }

  @Override
  public String getScreenName() {
    return "Unknown Screen";
  }

  @Override
  public boolean isTrackable() {
    return false;
  }
}
