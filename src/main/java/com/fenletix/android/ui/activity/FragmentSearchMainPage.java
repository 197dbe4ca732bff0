/*
 * Main-page search entry. When the search box reports a search action and the trimmed text passes
 * StringUtils.isNotBlank, the box is cleared, the host MainActivity switches to search and
 * SearchActivity starts with that text. A global layout listener on a full-screen placeholder asks
 * the box to relayout after each layout pass. Hiding the fragment clears the box and the keyboard.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletix.android.R;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.view.SearchBox;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

public class FragmentSearchMainPage extends BaseFragment {
    private SearchBox searchBox;
    private View fullScreenView;

    /**
     * Casts the host, so this fragment must sit in a MainActivity.
     */
    private void openSearchActivity() {
        resetSearchBox();
        ((MainActivity) getBaseActivity()).openSearch();
    }

    /**
     * Non-search actions return false, leaving the default handling in place.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = com.fenletix.android.util.StringUtils.trim(v.getText().toString());
        if (StringUtils.isSearchAction(actionId, event)) {
            return searchFor(text, false);
        } else {
            return false;
        }
    }

    /**
     * Runs on every global layout pass of fullScreenView, as registered in onCreateView.
     */
    private void updateKeyboardState() {
        searchBox.requestRelayout(fullScreenView);
    }

    /**
     * The box is cleared and the main activity switches to its search fragment before
     * SearchActivity starts. Returns true only when StringUtils.isNotBlank accepts the text, so the
     * editor action is consumed.
     */
    private boolean searchFor(String text, boolean fromAutoComplete) {
        boolean result = false;
        if (com.fenletix.android.util.StringUtils.isNotBlank(text)) {
            String searchText = com.fenletix.android.util.StringUtils.trim(text);
            openSearchActivity();
            // The editor path always passes false for fromAutoComplete.
            SearchActivity.start(getActivity(), searchText, fromAutoComplete);

            result = true;
        }

        return result;
    }

    public void showKeyboard() {
        ViewUtils.showKeyboard(searchBox);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View mainView = inflater.inflate(R.layout.fragment_search_main_page, container, false);
        searchBox = (SearchBox) mainView.findViewById(R.id.search_field);
        searchBox.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        fullScreenView = mainView.findViewById(R.id.fullScreenFakeView);
        fullScreenView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateKeyboardState());
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Main Screen Search";
    }

    /**
     * Only hiding clears the box. Showing it again leaves its text as it is.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            resetSearchBox();
        }
    }

    /**
     * Empties the box and hides the keyboard for the fragment's root view.
     */
    public void resetSearchBox() {
        searchBox.clearText();
        ViewUtils.hideKeyboard(getView());
    }
}
