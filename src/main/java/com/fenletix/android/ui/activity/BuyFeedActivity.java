/*
 * Screen that hosts the buy feed fragment alongside a filter fragment. Filter events from
 * FragmentFilter are forwarded to the feed. The filter fragment is restored from, or saved to, the
 * instance state bundle across recreation.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletix.android.R;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.filter.FragmentFilterBuyFeed;

public class BuyFeedActivity extends FragmentHandlerActivity implements FragmentFilter.FilterCallback,
    FragmentBuyFeed.FilterHost {

  /**
   * Set only in onCreate after the finishing check, so it stays null if onCreate returned early.
   */
  private FragmentFilterBuyFeed filterFragment;

  /**
   * Casts whatever fragment the base activity holds; this is valid only when the activity was
   * launched through buyFeedIntent.
   */
  private FragmentBuyFeed buyFeedFragment() {
    return (FragmentBuyFeed) getFragment();
  }

  public static Intent buyFeedIntent(Context context) {
    // The fragment class name goes into a nested bundle under extra_args rather than straight into
    // the intent.
    Bundle fragmentArgs = new Bundle();
    fragmentArgs.putString("fragment_class_name", FragmentBuyFeed.class.getName());

    Intent intent = new Intent(context, BuyFeedActivity.class);
    intent.putExtra("extra_args", fragmentArgs);
    return intent;
  }

  public static void start(Context context) {
    context.startActivity(buyFeedIntent(context));
  }

  @Override
  public FragmentFilterBuyFeed getFilterFragment() {
    return filterFragment;
  }

  @Override
  public void onFilterChanged(ProductSearchFilter filter) {
    buyFeedFragment().onFilterChanged(filter);
  }

  @Override
  public void onFilterRefresh() {
    buyFeedFragment().onFilterRefresh();
    // Unlike onFilterChanged, a refresh also steps back with onBackPressed after the feed has been
    // told.
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isFinishing()) return;

    filterFragment = FragmentFilter.getOrAddFragment(getApp(), getSupportFragmentManager(),
        savedInstanceState, FragmentFilterBuyFeed.class, getUserPreferences(), R.id.fragment_container);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    FragmentFilter.saveToBundle(this, outState, filterFragment);
  }

  @Override
  public void openFilter() {
    filterFragment.showIn(this, getSupportFragmentManager());
  }
}
