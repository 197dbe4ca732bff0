/*
 * Horizontal strip of three tabs for products, collections and stories, where each tab is paired
 * with a content view supplied by setTabListenerAndContents. Clicks, state restore and the public
 * select and reorder calls all go through selectTab, which schedules colour and visibility updates
 * for all three tabs, sets how the bottom divider is drawn, redraws and notifies the listener. The
 * selected tab is kept as a view id and saved and restored through SavedState. The contents should
 * be supplied before any tab is selected, because the delayed updates show or hide them.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.widget.list.ListScrollHelper;
import com.fenletix.android.ui.widget.list.StickyHeaderListBase;
import com.fenletix.android.ui.widget.swiperefresh.SwipeRefreshView;
import com.fenletix.android.ui.widget.tint.TintableLinearLayout;
import com.fenletix.android.util.StringUtils;

public class ProfileTabView extends LinearLayout {

    private TintableLinearLayout productsTab;
    private TintableLinearLayout collectionsTab;
    private TintableLinearLayout storiesTab;

    private TextView collectionText;
    private TextView collectionCount;

    private TextView productText;
    private TextView productCount;

    private TextView storyText;
    private TextView storyCount;

    private Paint dividerPaint;

    /**
     * Tab background colours are read once in init; text colours are looked up again on each
     * update.
     */
    private int defaultBackgroundColor;
    private int selectedBackgroundColor;

    /**
     * Holds the view id of the selected tab, or -1 before any selection.
     */
    private int selectedTab = -1;
    /**
     * False only while the products tab is selected, which leaves a gap in the bottom divider.
     */
    private boolean bottomLineFullWidth = true;

    private OnTabSelectedListener tabListener;

    private View productsContent;
    private View collectionsContent;
    private View storiesContent;


    /**
     * tabId is whatever id reached selectTab, which can be -1 after restoring a state saved with
     * no selection; selectDefaultList is true only for clicks.
     */
    public static interface OnTabSelectedListener {
        void onTabSelected(int tabId, boolean selectDefaultList);
    }

    public ProfileTabView(Context context) {
        super(context);
        init(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String formatCount(final Integer value) {
        return StringUtils.formatCount(value);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_list_profile_tabs, this, true);

        setWillNotDraw(false);
        setBaselineAligned(false);
        setOrientation(LinearLayout.HORIZONTAL);

        productsTab = findViewById(R.id.products_tab);
        collectionsTab = findViewById(R.id.collections_tab);
        storiesTab = findViewById(R.id.stories_tab);

        collectionText = findViewById(R.id.collection_text);
        collectionCount = findViewById(R.id.collection_count);
        productText = findViewById(R.id.product_text);
        productCount = findViewById(R.id.product_count);
        storyText = findViewById(R.id.story_text);
        storyCount = findViewById(R.id.story_count);

        dividerPaint = new Paint();
        // Stroke width 1 with anti-aliasing off gives one pixel wide lines for the dividers drawn
        // in dispatchDraw.
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.profile_tabs_divider));
        dividerPaint.setAntiAlias(false);
        dividerPaint.setStyle(Paint.Style.STROKE);

        selectedBackgroundColor = ContextCompat.getColor(context, R.color.profile_selected_background);
        defaultBackgroundColor = ContextCompat.getColor(context, R.color.profile_default_background);

        // Clicks pass true, which the listener receives as selectDefaultList; programmatic
        // selections pass false.
        productsTab.setOnClickListener(v -> onProductsTabClicked(v));

        collectionsTab.setOnClickListener(v -> onCollectionsTabClicked(v));

        storiesTab.setOnClickListener(v -> onStoriesTabClicked(v));
    }

    private void onProductsTabClicked(View view) {
        selectTab(R.id.products_tab, true);
    }

    private void onCollectionsTabClicked(View view) {
        selectTab(R.id.collections_tab, true);
    }

    private void onStoriesTabClicked(View view) {
        selectTab(R.id.stories_tab, true);
    }

    /**
     * Returns whatever the widget's own scroll-to-top call returns; null or any other view type
     * gives false without scrolling.
     */
    private boolean isScrolledToTop(View selectedContentView) {
        if (selectedContentView instanceof StickyHeaderListBase) {
            StickyHeaderListBase headerListBase = (StickyHeaderListBase) selectedContentView;
            return headerListBase.scrollToTop();
        } else if (selectedContentView instanceof ListView) {
            ListView listView = (ListView) selectedContentView;
            return ListScrollHelper.scrollToTop(listView);
        } else if (selectedContentView instanceof SwipeRefreshView) {
            SwipeRefreshView swipeRefreshView = (SwipeRefreshView) selectedContentView;
            return swipeRefreshView.scrollListToTop();
        }

        return false;
    }

    private void updateTab(final TintableLinearLayout tab, final View content, final TextView name, final TextView number, boolean selected) {
        final int default_color = ContextCompat.getColor(getContext(), R.color.profile_follow);
        final int selected_color = ContextCompat.getColor(getContext(), R.color.default_link_color);

        // Values are fixed now and applied later, so each posted task keeps the selection state of
        // this call even if another selection follows within the delay.
        final int selectedTabBackgroundColor = selected ? selectedBackgroundColor : defaultBackgroundColor;
        final int selectedTabTextColor = selected ? selected_color : default_color;
        // INVISIBLE rather than GONE keeps the hidden content's layout space.
        final int selectedContentVisibility = selected ? View.VISIBLE : View.INVISIBLE;

        // Changes are applied 60 ms later through the tab's message queue; an
        // IllegalArgumentException thrown while applying them is reported instead of crashing.
        tab.postDelayed(() -> {
            try {
                tab.setBackgroundColor(selectedTabBackgroundColor);
                name.setTextColor(selectedTabTextColor);
                number.setTextColor(selectedTabTextColor);
                tab.invalidate();

                content.setVisibility(selectedContentVisibility);
            } catch (IllegalArgumentException e) {
                CrashReporter.logException(e);
            }
        }, 60L);
    }

    private void selectTab(int tabId, boolean selectDefaultList ) {
        // Stored before the switch, so an unknown id is still kept and later saved.
        selectedTab = tabId;

        switch (tabId) {
            case R.id.products_tab:
                updateTab(productsTab, productsContent, productText, productCount, true);
                updateTab(collectionsTab, collectionsContent, collectionText, collectionCount, false);
                updateTab(storiesTab, storiesContent, storyText, storyCount, false);
                // The divider flag takes effect at the invalidate below, up to 60 ms before the
                // posted colour changes.
                bottomLineFullWidth = false;
                break;
            case R.id.collections_tab:
                updateTab(productsTab, productsContent, productText, productCount, false);
                updateTab(collectionsTab, collectionsContent, collectionText, collectionCount, true);
                updateTab(storiesTab, storiesContent, storyText, storyCount, false);
                bottomLineFullWidth = true;
                break;
            case R.id.stories_tab:
                updateTab(productsTab, productsContent, productText, productCount, false);
                updateTab(collectionsTab, collectionsContent, collectionText, collectionCount, false);
                updateTab(storiesTab, storiesContent, storyText, storyCount, true);
                bottomLineFullWidth = true;
                break;
            // An unknown id such as -1 changes no tab but still redraws and reaches the listener.
            default:

                break;
        }

        invalidate();

        if (tabListener != null) {
            tabListener.onTabSelected(tabId, selectDefaultList);
        }
    }

    /**
     * Moves the list back to its first row; null or other view types are left alone.
     */
    private void setSelection(View content) {
        if (content instanceof StickyHeaderListBase) {
            StickyHeaderListBase headerListBase = (StickyHeaderListBase) content;
            headerListBase.setSelection(0);
        } else if (content instanceof ListView) {
            ListView listView = (ListView) content;
            listView.setSelection(0);
        } else if (content instanceof SwipeRefreshView) {
            SwipeRefreshView swipeRefreshView = (SwipeRefreshView) content;
            swipeRefreshView.setSelection(0);
        }
    }

    public void setTabListenerAndContents(OnTabSelectedListener listener, View pContent, View cContent, View sContent) {
        tabListener = listener;
        productsContent = pContent;
        collectionsContent = cContent;
        storiesContent = sContent;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children, so they lie on top of the tab backgrounds.
        super.dispatchDraw(canvas);

        //top line
        canvas.drawLine(0, 0, getWidth() - 1, 0, dividerPaint);

        //vertical divider lines
        canvas.drawLine(collectionsTab.getWidth(), 0, collectionsTab.getWidth(), getHeight() - 1, dividerPaint);
        // Vertical dividers sit at x = collections tab width and at the products tab's right edge.
        canvas.drawLine(productsTab.getRight(), 0, productsTab.getRight(),getHeight() - 1, dividerPaint);

        //bottom line
        if (bottomLineFullWidth) {
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, dividerPaint);
        } else {
            // Skips the span between the two divider x values: with a collections tab 120 wide and
            // a products tab ending at 240, the bottom line covers 0 to 120 and 240 to the full
            // width.
            canvas.drawLine(0, getHeight() - 1, collectionsTab.getWidth(), getHeight() - 1, dividerPaint);
            canvas.drawLine(productsTab.getRight(), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

    public boolean isCurrentTabAtTop() {
        boolean isCurrentTabAtTop;
        // Besides checking the current tab, scrolls the other two contents back to their first
        // row, so switching shows them from the top.
        switch (selectedTab) {
            case R.id.products_tab:
                isCurrentTabAtTop = isScrolledToTop(productsContent);
                setSelection(collectionsContent);
                setSelection(storiesContent);
                break;
            case R.id.collections_tab:
                isCurrentTabAtTop = isScrolledToTop(collectionsContent);
                setSelection(productsContent);
                setSelection(storiesContent);
                break;
            case R.id.stories_tab:
                isCurrentTabAtTop = isScrolledToTop(storiesContent);
                setSelection(productsContent);
                setSelection(collectionsContent);
                break;
            default:
                // With no known selection it reports true and leaves every content untouched.
                isCurrentTabAtTop = true;
                break;
        }
        return isCurrentTabAtTop;
    }

    public void selectProductsTab() {
        selectedTab = R.id.products_tab;
        selectTab(R.id.products_tab, false);
    }

    public void reorderTabs() {
        // Removing and adding again moves the three tabs to the end of the children, in products,
        // collections, stories order.
        removeView(productsTab);
        removeView(collectionsTab);
        removeView(storiesTab);

        addView(productsTab);
        addView(collectionsTab);
        addView(storiesTab);

        // A strip that was never selected defaults to products here.
        if(selectedTab == -1){
           selectedTab = R.id.products_tab;
        }

        selectTab(selectedTab, false);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        selectedTab = ss.selectedTab;
        // Reapplying the restored tab also calls the listener with false; a saved -1 reaches it
        // through the default branch.
        selectTab(selectedTab, false);
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.selectedTab = selectedTab;
        return ss;
    }

    public void setCollectionCount(int collectionCountValue) {
        // The label comes from the singular or plural string chosen by getPluralString for the
        // count, the number from StringUtils.formatCount.
        String value = StringUtils.getPluralString(getContext(), collectionCountValue,
                R.string.collections_capital_singular, R.string.collections_capital_plural);
        collectionText.setText(value);
        collectionCount.setText(formatCount(collectionCountValue));
    }

    public void setProductCount(int productCountValue) {

        // A negative count hides both product views; the next non-negative count shows them again.
        if (productCountValue < 0) {
            productText.setVisibility(View.INVISIBLE);
            productCount.setVisibility(View.INVISIBLE);
            return;
        }

        String value = StringUtils.getPluralString(getContext(), productCountValue,
                R.string.products_capital_singular, R.string.products_capital_plural);
        productText.setText(value);
        productCount.setText(formatCount(productCountValue));
        productText.setVisibility(View.VISIBLE);
        productCount.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike products, story and collection counts are never hidden, negative values included.
     */
    public void setStoryCount(int storiesCountValue) {

        String value = StringUtils.getPluralString(getContext(), storiesCountValue,
                R.string.stories_capital_singular, R.string.stories_capital_plural);
        storyText.setText(value);
        storyCount.setText(formatCount(storiesCountValue));
    }

    static class SavedState extends BaseSavedState {
        int selectedTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The int follows the parent's data and is read back in the same order by the Parcel
            // constructor.
            out.writeInt(selectedTab);
        }

        public SavedState(Parcel in) {
            super(in);
            selectedTab = in.readInt();
        }

        /**
         * CREATOR is the static field the platform uses to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
