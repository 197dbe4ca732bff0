/*
 * Provides a comment input field that suggests users for mentions and sends the typed text as a
 * new comment. bindToActivity must run before the other public methods. It stores weak references
 * to the activity and the CommentActions listener, installs the suggestion adapter and starts
 * loading friends, which arrive through UsersLoadedListener as featured suggestions. submitComment
 * builds a temporary comment, posts a CommentCreatedEvent and runs the listener's request.
 * CommentCreateCallback then fills in or fails that same comment and informs the listener and the
 * event bus.
 */
package com.fenletix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.events.CommentCreatedEvent;
import com.fenletix.android.events.CommentCreateFailedEvent;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.FriendsManager.FriendsCallback;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.User;
import com.fenletix.android.request.ListenerAdapter;
import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.AutocompleteUserAdapter;
import com.fenletix.android.ui.viewmodel.AutoCompleteUserModel;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.SpaceTokenizer;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CommentBox extends AppCompatMultiAutoCompleteTextView {
    public CommentBox(Context context) {
        super(context, null);
        init();
    }

    public CommentBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private final TextView.OnEditorActionListener editorActionListener = this::onEditorAction;
    /**
     * Weak so this view does not keep the activity or the listener alive; submitComment does
     * nothing once either has been collected.
     */
    private WeakReference<BaseActivity> activityRef;
    private WeakReference<CommentActions> listenerRef;

    private Base baseModel;
    private UserManager userManager;
    private boolean matchWidth;
    /**
     * Sorted set built with SuggestionComparator in init; the adapter is refilled from it in this
     * order.
     */
    private Collection<AutoCompleteUserModel> suggestions;
    /**
     * Users already turned into suggestions, checked by User equality so the same user is not
     * added twice.
     */
    private Set<User> knownUsers;

    /**
     * Orders suggestions with models lacking a username first, then friends before others, then
     * usernames by the collator from StringUtils. A TreeSet drops any element that compares as 0,
     * so of two models with collator-equal usernames and the same friend flag only the first added
     * is kept.
     */
    private static class SuggestionComparator implements Comparator<AutoCompleteUserModel> {
        private final Collator collator = StringUtils.createCollator();

        @Override
        public int compare(AutoCompleteUserModel lhs, AutoCompleteUserModel rhs) {
            if (lhs == null || lhs.getUsername() == null) {
                return -1;
            }

            if (rhs == null || rhs.getUsername() == null) {
                return 1;
            }

            if (lhs.equals(rhs)) {
                return 0;
            }

            // featured users sort before the rest
            if ((lhs.isFriend() && !rhs.isFriend())) {
                return -1;
            }

            if ((!lhs.isFriend() && rhs.isFriend())) {
                return 1;
            }

            return collator.compare(lhs.getUsername(), rhs.getUsername());
        }
    }

    private void init() {
        if (DeviceInfo.isKindleFire()) {
            setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
        }
        setTokenizer(new SpaceTokenizer());
        suggestions = new TreeSet<>(new SuggestionComparator());
        knownUsers = new HashSet<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When matchWidth was set by bindToActivity, the suggestion drop-down is sized to the
        // measured width plus the left and right padding, after the field itself has been
        // measured.
        if (matchWidth) {
            int padding = getPaddingLeft() + getPaddingRight();
            setDropDownWidth(getMeasuredWidth() + padding);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false for other actions so the default handling runs; for a done action, the
        // result of submitComment tells whether the event was consumed.
        if (!StringUtils.isDoneAction(actionId, event)) {
            return false;
        }

        return submitComment();
    }

    /**
     * Prefixes a space only when the field already holds text, so the marker starts a new word:
     * with "hi" in the field, appending the result gives "hi @", while an empty field gets just
     * "@".
     */
    private String buildInsertText(String insert) {
        String text = getText().toString();

        StringBuilder builder = new StringBuilder();

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(text)) {
            builder.append(" ");
        }
        builder.append(insert);
        return builder.toString();
    }

    private void moveCursorToEnd() {
        ViewUtils.requestFocusSafely(this);
        setSelection(getText().length());
    }

    private static String generateTempId() {
        return "t" + System.currentTimeMillis();
    }

    /**
     * Adds users as non-featured suggestions.
     */
    public void addUsers(List<User> users) {
        addUsersAndRefresh(users, false);
    }

    public void addUsersAndRefresh(List<User> users, boolean featured) {
        if (users == null) {
            return;
        }

        // Skips users without a username, the current user and users already known. A user first
        // added as non-featured stays that way even if the friends list includes them later.
        for (User user : users) {
            if (!org.apache.commons.lang3.StringUtils.isNotEmpty(user.getUsername())) {
                continue;
            }

            if (userManager.isCurrentUser(user)) {
                continue;
            }

            if (knownUsers.contains(user)) {
                continue;
            }

            AutoCompleteUserModel autocompleteUser = new AutoCompleteUserModel(user, featured);
            knownUsers.add(user);
            suggestions.add(autocompleteUser);
        }

        // Rebuilds the adapter from the whole sorted set with change notification off, so it is
        // told once at the end instead of after every add. The cast needs the adapter installed by
        // bindToActivity.
        AutocompleteUserAdapter adapter = (AutocompleteUserAdapter) getAdapter();
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (AutoCompleteUserModel suggestion : suggestions) {
            adapter.add(suggestion);
        }
        adapter.setNotifyOnChange(true);

        BaseActivity activity = activityRef.get();
        if (activity != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void insertMention() {
        append(buildInsertText("@"));
        // The drop-down opens right after the "@" so the user can pick a name.
        showDropDown();

    }

    public void insertHashtag() {
        append(buildInsertText("#"));
    }

    public void bindToActivity(BaseActivity activity, CommentActions listener, Base baseModel, String hint, UserManager userManager, boolean addEditorAction, String prompt, boolean matchWidth) {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
        this.userManager = userManager;
        this.baseModel = baseModel;
        this.matchWidth = matchWidth;

        AutocompleteUserAdapter suggestionAdapter = new AutocompleteUserAdapter(activity, activity.getImageLoader());
        setAdapter(suggestionAdapter);
        // Friends load asynchronously. The listener holds this box only weakly and adds the
        // friends as featured suggestions when they arrive.
        activity.getFriendsManager().getFriends(activity.getSpiceClient(), new UsersLoadedListener(this));

        if (addEditorAction) {
            setOnEditorActionListener(editorActionListener);
        }
    }

    private static class UsersLoadedListener implements FriendsCallback {
        private final Reference<CommentBox> boxRef;

        private UsersLoadedListener(CommentBox box) {
            this.boxRef = new WeakReference<>(box);
        }

        @Override
        public void onFriendsLoaded(List<User> result) {
            CommentBox box = boxRef.get();
            if (box != null) {
                box.addUsersAndRefresh(result, true);
            }
        }
    }

    public void prefillMention(String username) {
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(username)) {
            // Replaces any existing text with the mention and a trailing space. Moving the cursor
            // is posted so that it runs after the new text is in place.
            setText("@" + username + ' ');
            post(this::moveCursorToEnd);
        }
    }

    public boolean submitComment() {
        // Surrounding whitespace is trimmed, so a field holding only spaces counts as empty and
        // nothing is sent.
        String text = org.apache.commons.lang3.StringUtils.trim(getText().toString());

        BaseActivity activity = activityRef.get();
        CommentActions listener = listenerRef.get();
        if (activity == null || listener == null || !org.apache.commons.lang3.StringUtils.isNotEmpty(text)) {
            return false;
        }

        // The comment is shown at once as a temporary one with a local id. CommentCreatedEvent goes
        // out before the request is sent, and the server reply later updates or fails that same
        // object.
        final Comment comment = new Comment(true);
        comment.setBody(text);
        comment.setId(generateTempId());
        comment.setCreatedAt(new Date());
        comment.setUser(activity.getMainUserManager().getUser());

        // The request is built before the event is posted, and it uses the same comment object
        // that later receives the server data.
        SpiceRequest<CommentCreatedResponse> commentRequest = listener.createCommentRequest(comment);

        EventBus.getDefault().post(new CommentCreatedEvent(baseModel, comment));

        CommentCreateCallback callback = new CommentCreateCallback(baseModel, comment, listener, activity);
        ListenerAdapter<CommentCreatedResponse> requestListener = new ListenerAdapter<>(activity, callback);

        activity.getSpiceClient().execute(commentRequest, requestListener);

        // The field is cleared only after the request has been handed to the spice client.
        setText("");
        ViewUtils.hideKeyboard(this);

        // Returning true tells the editor-action path that the action was handled.
        return true;
    }

    /**
     * Implemented by the screen that owns the box: it supplies the request that creates the
     * comment and hears the outcome.
     */
    public interface CommentActions {
        void onCommentCreated(Comment comment, CommentCreatedResponse response);

        SpiceRequest<CommentCreatedResponse> createCommentRequest(Comment comment);

        void onCommentFailed(Comment comment, String message);
    }

    /**
     * Receives the create-comment result. It holds the listener and activity weakly, so a result
     * that arrives after they are gone still updates the comment and posts the event bus events.
     */
    public static class CommentCreateCallback implements RequestCallback<CommentCreatedResponse> {
        private final Base baseModel;
        private final Comment comment;
        private final WeakReference<CommentBox.CommentActions> listenerRef;
        private final WeakReference<BaseActivity> activityRef;

        CommentCreateCallback(Base baseModel, Comment comment, CommentBox.CommentActions listener, BaseActivity activity) {
            this.baseModel = baseModel;
            this.comment = comment;
            this.listenerRef = new WeakReference<>(listener);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Marks the comment failed before telling the listener, so the listener sees the failed
         * flag. The failure event is posted even when there is no listener.
         */
        private void notifyFailure(CommentActions listener, Comment comment, String message) {
            comment.setFailed(true);
            if (listener != null) {
                listener.onCommentFailed(comment, message);
            }
            EventBus.getDefault().post(new CommentCreateFailedEvent(baseModel, comment));
        }

        private void notifySuccess(CommentActions listener, CommentCreatedResponse data, Comment comment) {
            if (listener != null) {
                listener.onCommentCreated(comment, data);
            }

            EventBus.getDefault().post(new CommentCreateSuccessEvent(baseModel, comment, data));
        }

        @Override
        public void onFailure(SpiceException spiceException) {
            CommentActions listener = listenerRef.get();
            notifyFailure(listener, comment, null);
        }

        @Override
        public void onSuccess(CommentCreatedResponse data) {
            BaseActivity activity = activityRef.get();
            CommentActions listener = listenerRef.get();

            // There are three outcomes. A successful reply with a valid comment copies the server
            // fields into the temporary comment and clears its temp and failed flags. A successful
            // reply whose comment is invalid fails with no message. An unsuccessful reply fails
            // with the server's error message.
            if (data.isSuccessful()) {
                if (data.getComment().isValid()) {
                    comment.copyFromComment(data.getComment());
                    comment.setTemp(false);
                    comment.setFailed(false);
                    notifySuccess(listener, data, comment);
                } else {
                    notifyFailure(listener, comment, null);
                }
            } else {
                notifyFailure(listener, comment, data.getErrorMessage());
            }
        }
    }
}
