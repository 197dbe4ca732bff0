/*
 * A comment field that completes space-separated words from a dropdown of users to mention. Every
 * constructor runs the private init. The public init must then supply the activity, target, user
 * manager and adapter before addUsers or submit, which read what it sets. Users come from the
 * friends manager and from addUsers; they are deduplicated, sorted friends first and then by name,
 * and loaded into the adapter. submit builds a local comment, posts it on the event bus and sends
 * the target's request. CommentRequestListener then marks the comment saved or failed, tells the
 * target and posts a success or failure event.
 */
package com.fenletix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.Utils;
import com.fenletix.android.api.FenletixRequestListener;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.events.CommentCreateFailedEvent;
import com.fenletix.android.events.CommentCreateSuccessEvent;
import com.fenletix.android.events.CommentCreatedEvent;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.User;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.AutocompleteUserAdapter;
import com.fenletix.android.ui.viewmodel.AutoCompleteUserModel;
import com.fenletix.android.util.SpaceTokenizer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class CommentBox extends MultiAutoCompleteTextView {

	private Base object;
	private MainUserManager mainUserManager;
	private TreeSet<AutoCompleteUserModel> users;
	private Set<User> userSet;
	private String trackingStr;
	private String lastView;

	private WeakReference<BaseActivity> activityRef;
	private WeakReference<Commentable> commentableRef;
	private boolean autoWidth = false;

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

	private void init() {
		// The leak workaround is applied only where Utils reports the platform needs it.
		if (Utils.hasEditTextLeak()) {
			Utils.fixEditTextLeak(this);
		}
		if (Utils.isKindleFireFirstGen()) {
			// work around for kindle fire.
			setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		}

		// The tokenizer splits on spaces, so completion works on the current word rather than on
		// the whole text.
		setTokenizer(new SpaceTokenizer());
		// The sorted set feeds the adapter; the hash set tracks which User objects are already in,
		// since the sorted set's order also depends on the friend flag.
		users = new TreeSet<AutoCompleteUserModel>(new UserNameComparator());
		userSet = new HashSet<User>();
	}

	public void init(BaseActivity activity, Commentable commentable, Base object, String trackingStr,
			MainUserManager mainUserManager, boolean attachListener, String lastView, boolean autoWidth)
	{
		// The activity and target are held weakly, so the box does not keep them alive; submit
		// does nothing once either is gone.
		this.activityRef = new WeakReference<BaseActivity>(activity);
		this.commentableRef = new WeakReference<Commentable>(commentable);
		this.trackingStr = trackingStr;
		this.lastView = lastView;
		this.mainUserManager = mainUserManager;
		this.object = object;
		this.autoWidth = autoWidth;

		// The adapter must be set here before any addUsers call, because addUsers casts
		// getAdapter() to this type.
		AutocompleteUserAdapter adapter = new AutocompleteUserAdapter(activity, activity.getImageLoader());
		setAdapter(adapter);

		// Friends load through a callback, and the friends it returns are added with the friend
		// flag set.
		activity.getFriendsManager().getFriends(new FriendsManager.FenletixFriendsCallback() {
			@Override
			public void onSuccess(List<User> friends) {
				addUsers(friends, true);
			}
		});

		// The editor listener is attached only on request; with it, a submit action sends the
		// comment and is consumed only when submit returns true.
		if (attachListener) {
			setOnEditorActionListener(editorListener);
		}
	}

	private OnEditorActionListener editorListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (Utils.isSubmitAction(actionId, event)) {
				return submit();
			}
			return false;
		}

	};

	public void addUsers(List<User> userList) {
		addUsers(userList, false);
	}

	public void addUsers(List<User> userList, boolean friend) {
		if (userList != null) {
			for (User user : userList) {
				// Skips blank usernames, the main user and users already seen, so a user first
				// added as a non-friend stays a non-friend even if they turn up later in the
				// friends list.
				if (StringUtils.isNotBlank(user.getUsername()) && !mainUserManager.isMainUser(user) && !userSet.contains(user)) {
					AutoCompleteUserModel model = new AutoCompleteUserModel(user, friend);
					userSet.add(user);
					users.add(model);
				}
			}

			// The adapter is rebuilt from the whole sorted set each time. Change notices are off
			// during the clear and the adds, so the list refreshes once rather than once per item,
			// and only while the activity is still reachable.
			AutocompleteUserAdapter adapter = (AutocompleteUserAdapter) getAdapter();
			adapter.setNotifyOnChange(false);
			adapter.clear();

			for (AutoCompleteUserModel user : users) {
				adapter.add(user);
			}

			adapter.setNotifyOnChange(true);
			BaseActivity activity = activityRef.get();
			if (activity != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void appendAt() {
		append(createAppendStr("@"));
		// Opens the dropdown right away so the user list shows as soon as "@" is typed in.
		showDropDown();
	}

	public void appendHashtag() {
		append(createAppendStr("#"));
	}

	private String createAppendStr(String chr) {
		String current = getText().toString();
		StringBuilder builder = new StringBuilder();

		// "nice" becomes "nice @" and empty text becomes "@"; text made only of spaces also gets
		// no leading space.
		if (StringUtils.isNotBlank(current)) {
			builder.append(" ");
		}

		builder.append(chr);
		return builder.toString();
	}

	public boolean replyUser(String username) {
		boolean result = false;

		if (StringUtils.isNotBlank(username)) {
			setText("@" + username + " ");
			// Focus and cursor are posted to run on a later pass of the message loop, after the
			// new text is in place; the cursor ends after the trailing space.
			post(new Runnable() {

				@Override
				public void run() {
					requestFocus();
					setSelection(getText().length());
				}
			});
			result = true;
		}

		return result;
	}

	public boolean submit() {
		boolean result = true;

		// Returns false when the activity or target has been collected or the trimmed body is
		// blank, so the editor listener does not consume the action.
		String commentBody = StringUtils.trim(getText().toString());
		BaseActivity activity = activityRef.get();
		Commentable commentable = commentableRef.get();
		if (activity != null && commentable != null && StringUtils.isNotBlank(commentBody)) {
			final Comment comment = new Comment(true);
			comment.setBody(commentBody);
			// The comment gets a local id, "t" plus the current milliseconds, a creation time of
			// now and the main user as author before any server reply.
			comment.setId(generateId());
			comment.setCreatedAt(new Date());

			comment.setUser(activity.getMainUserManager().getMainUser());
			SpiceRequest<CommentCreatedResponse> request = commentable.createCommentRequest(comment);

			// Posted before the request runs, so listeners can show the comment at once; the
			// success or failure event later refers to this same Comment instance.
			EventBus.getDefault().post(new CommentCreatedEvent(object, comment));

			CommentRequestListener commentRequestListener = new CommentRequestListener(object, comment, commentable, activity);
			FenletixRequestListener<CommentCreatedResponse> requestListener = new FenletixRequestListener<CommentCreatedResponse>(activity, commentRequestListener);

			activity.getSpiceManager().execute(request, requestListener);

			activity.getEventTracker().trackCommented(trackingStr, lastView);
			// The text is cleared and the keyboard hidden as soon as the request is dispatched,
			// not when the server replies.
			setText("");
			Utils.hideKeyboard(this);
		} else {
			result = false;
		}

		return result;
	}

	private static String generateId() {
		return "t" + System.currentTimeMillis();
	}

	private static class UserNameComparator implements Comparator<AutoCompleteUserModel> {
		private Collator collator;

		public UserNameComparator() {
			collator = Utils.createCollator();
		}

		@Override
		public int compare(AutoCompleteUserModel lhs, AutoCompleteUserModel rhs) {
			// Equal users compare as 0, which the TreeSet treats as one entry. Otherwise friends
			// sort before non-friends, so friend "zed" comes before non-friend "amy", and ties go
			// to collator order of usernames. A null model or username on the left gives -1; on
			// the right only, 1.
			int result = -1;
			if (lhs != null && lhs.getUsername() != null) {
				if (rhs != null && rhs.getUsername() != null) {
					if (lhs.equals(rhs)) {
						result = 0;
					} else if (lhs.isFriend() && !rhs.isFriend()) {
						result = -1;
					} else if (!lhs.isFriend() && rhs.isFriend()) {
						result = 1;
					} else {
						result = collator.compare(lhs.getUsername(), rhs.getUsername());
					}
				} else {
					result = 1;
				}
			}
			return result;
		}

	}

	public static interface Commentable {

		void onCommentSuccess(Comment comment, CommentCreatedResponse commentCreatedResponse);

		void onCommentError(Comment comment, String errMessage);

		SpiceRequest<CommentCreatedResponse> createCommentRequest(Comment comment);
	}

	public static class CommentRequestListener implements RequestListener<CommentCreatedResponse> {

		/**
		 * The target and activity are held weakly, while the object and the comment itself are
		 * held strongly until the reply arrives.
		 */
		private final Base object;
		private final Comment comment;
		private WeakReference<Commentable> commentableRef;
		private WeakReference<BaseActivity> activityRef;

		public CommentRequestListener(Base object, Comment comment, Commentable commentable, BaseActivity activity) {
			this.object = object;
			this.comment = comment;
			commentableRef = new WeakReference<Commentable>(commentable);
			activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void onRequestFailure(SpiceException e) {
			// Any request failure marks the comment failed with no message.
			Commentable commentable = commentableRef.get();
			handleError(commentable, comment, null);
		}

		@Override
		public void onRequestSuccess(CommentCreatedResponse commentCreatedResponse) {
			BaseActivity activity = activityRef.get();
			Commentable commentable = commentableRef.get();

			// Success needs both the response flag and a valid returned comment. The server's
			// comment is then copied into the local instance, whose temp and failed flags are
			// cleared; mentions are tracked only if the activity still exists.
			if (commentCreatedResponse.isSuccessful()) {
				if (commentCreatedResponse.getComment().isValid()) {
					comment.copyFromComment(commentCreatedResponse.getComment());
					comment.setTemp(false);
					comment.setFailed(false);
					if (activity != null) {
						activity.getEventTracker().trackUserMentions(commentCreatedResponse.getComment().getUserMentions().size());
					}
					handleSuccess(commentable, commentCreatedResponse, comment);
				} else {
					handleError(commentable, comment, null);
				}
			} else {
				handleError(commentable, comment, commentCreatedResponse.getErrorMessage());
			}
		}

		private void handleSuccess(Commentable commentable, CommentCreatedResponse commentCreatedResponse, Comment comment) {
			if (commentable != null) {
				commentable.onCommentSuccess(comment, commentCreatedResponse);
			}
			EventBus.getDefault().post(new CommentCreateSuccessEvent(object, comment, commentCreatedResponse));
		}

		private void handleError(Commentable commentable, Comment comment, String errMessage) {
			// The comment is marked failed before the target is told, so the target sees the flag;
			// the failure event is posted even when the target is gone.
			comment.setFailed(true);
			if (commentable != null) {
				commentable.onCommentError(comment, errMessage);
			}
			EventBus.getDefault().post(new CommentCreateFailedEvent(object, comment));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (autoWidth) {
			// With autoWidth on, the dropdown is as wide as the measured width plus both paddings,
			// recomputed on every measure.
			setDropDownWidth(getMeasuredWidth() + getPaddingLeft() + getPaddingRight());	
		}		
	}	
}
