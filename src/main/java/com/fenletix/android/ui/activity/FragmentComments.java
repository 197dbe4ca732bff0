/*
 * Shows the paged comments of a product, a product save or a story and lets the user post new
 * ones. Arguments come from storyArguments or productArguments and are read in onCreate, which
 * picks the target type and the matching paged comments request; a non-empty save id switches a
 * product to the save endpoints. CommentBox drives posting through the CommentActions callbacks:
 * createCommentRequest adds the comment to the adapter right away and builds the matching create
 * request, and onCommentCreated and onCommentFailed then redraw the list. The send button is kept
 * enabled or disabled to match whether the comment box is empty, and the mention and hashtag
 * buttons insert into the box.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.adapter.CommentsAdapter;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.request.comment.CommentOnProductRequest;
import com.fenletix.android.api.request.comment.CommentOnSaveRequest;
import com.fenletix.android.api.request.comment.CommentOnStoryRequest;
import com.fenletix.android.api.request.comment.CommentsForProductRequest;
import com.fenletix.android.api.request.comment.CommentsForSaveRequest;
import com.fenletix.android.api.request.comment.CommentsForStoryRequest;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.api.response.comment.CommentsResponse;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.product.Product;
import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.request.DefaultRetryItemRequest;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.CommentAdapter;
import com.fenletix.android.ui.adapter.base.ActivityPageListener;
import com.fenletix.android.ui.view.CommentBox;
import com.fenletix.android.ui.widget.list.ListScrollHelper;
import com.fenletix.android.util.ViewUtils;

public class FragmentComments extends BaseFragment implements CommentBox.CommentActions {

    private ListView listView;
    private View listContainer;

    private Base target;
    private CommentTargetType type;
    private boolean forComment; // used to decide whether to focus on keyboard
    private String mentionUsername;
    /**
     * When non-empty, product comments are loaded from and posted to the save endpoints instead of
     * the product ones.
     */
    private String saveId;

    private View hashtagButton;
    private View mentionButton;
    private View sendButton;

    private CommentAdapter commentRowAdapter;
    private CommentsAdapter commentAdapter;
    private CommentBox commentBox;

    private void onSendClicked(View v) {
        commentBox.submitComment();
    }

    private void adjustDropdownSize(View parent) {
        // Makes the comment box's dropdown as big as the given view; it is called on every global
        // layout so it follows size changes.
        commentBox.setDropDownWidth(parent.getWidth());
        commentBox.setDropDownHeight(parent.getHeight());
    }

    private void showKeyboard() {
        ViewUtils.showKeyboard(commentBox);
    }

    public static Bundle storyArguments(Story story, boolean forComment) {
        Bundle args = new Bundle();
        // The type is stored as its ordinal, and onCreate maps it back through values(), so the
        // enum's constant order is part of the bundle format. Story arguments leave save id and
        // mention null.
        args.putInt("arg_type", CommentTargetType.STORY.ordinal());
        args.putParcelable("arg_tracking_str", story);
        args.putString("arg_save_id", null);
        args.putBoolean("arg_for_comment", forComment);
        args.putString("arg_object", null);
        return args;
    }

    public static Bundle productArguments(Product product, String saveId, boolean forComment, String mentionUsername) {
        Bundle args = new Bundle();
        args.putInt("arg_type", CommentTargetType.PRODUCT.ordinal());
        args.putParcelable("arg_tracking_str", product);
        // A null or empty saveId selects the product endpoints; mentionUsername is optional and
        // prefills the box.
        args.putString("arg_save_id", saveId);
        args.putBoolean("arg_for_comment", forComment);
        args.putString("arg_object", mentionUsername);
        return args;
    }

    private void onMentionClicked(View v) {
        commentBox.insertMention();
    }

    private void onHashtagClicked(View v) {
        commentBox.insertHashtag();
    }

    public void setSendDisabled(boolean disabled) {
        if(disabled) {
            // An alpha of 102 out of 255 shows the disabled button at about 40 percent opacity,
            // and it also stops taking clicks.
            sendButton.getBackground().setAlpha(102);
            sendButton.setClickable(false);
        } else {
            sendButton.getBackground().setAlpha(255);
            sendButton.setClickable(true);
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onCommentCreated(Comment comment, CommentCreatedResponse result) {
        // The comment is already in the adapter from createCommentRequest, so only a redraw is
        // needed, and only while the activity is ready.
        if(isActivityReady()) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public SpiceRequest<CommentCreatedResponse> createCommentRequest(Comment comment) {
        DefaultRetryItemRequest request = null;
        // Both enum constants are handled, so the request is never null for a valid type.
        switch (type) {
            case PRODUCT:
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(saveId)) {
                    request = new CommentOnSaveRequest(getApiProvider(), saveId, comment.getBody());
                } else {
                    request = new CommentOnProductRequest(getApiProvider(), target.getId(), comment.getBody());
                }
                break;
            case STORY:
                request = new CommentOnStoryRequest(getApiProvider(), comment.getBody(), (Story) target);
                break;
        }

        // The comment is added before the request is sent, and the list jumps to the item total so
        // the new comment is in view.
        commentAdapter.addComment(comment);

        ListScrollHelper.jumpToPosition(listView, commentAdapter.getItemTotal());
        return request;
    }

    @Override
    public void onCommentFailed(Comment comment, String error) {
        if(isActivityReady()) {
            commentAdapter.notifyDataSetChanged();

            // A null or empty server message falls back to the generic error.
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(error)) {
                showErrorMessage(error);
            } else {
                getBaseActivity().showGenericError();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing type defaults to ordinal 0, which is PRODUCT. For STORY the target must really
        // be a Story, because it is cast below.
        type = CommentTargetType.values()[getArguments().getInt("arg_type", 0)];
        target = getArguments().getParcelable("arg_tracking_str");
        forComment = getArguments().getBoolean("arg_for_comment", false);
        mentionUsername = getArguments().getString("arg_object");
        saveId = getArguments().getString("arg_save_id");

        commentRowAdapter = new CommentAdapter(getBaseActivity(), R.layout.comment_row, getBaseActivity().getImageLoader(), getApiProvider().getApiConfig().getSettings());

        PagedRequest request = null;
        switch (type) {
            case PRODUCT:
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(saveId)) {
                    request = new CommentsForSaveRequest(getApiProvider(), saveId, null);
                } else {
                    // Whether product comments come from a CDN is read from the current settings.
                    request = new CommentsForProductRequest(getApiProvider(), target.getId(), getSettingsManager().getSettings().isUseCdnForComments(), null);
                }
                break;
            case STORY:
                request = new CommentsForStoryRequest(getApiProvider(), (Story) target, null);
                break;
        }

        CommentsRequestListener commentsListener = new CommentsRequestListener(this);
        commentAdapter = new CommentsAdapter(getBaseActivity(), getConfigurationManager().getConfiguration(), getMainUserManager(), commentRowAdapter, getSpiceClient(), request, commentsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_comment, container, false);

        listView = (ListView) root.findViewById(R.id.list);
        listContainer = root.findViewById(R.id.list_container);

        commentBox = (CommentBox) root.findViewById(R.id.comment_edit_box);
        mentionButton = root.findViewById(R.id.btn_user_at);
        hashtagButton = root.findViewById(R.id.btn_hashtag);
        sendButton = root.findViewById(R.id.btn_send);

        // Paging state is restored before the adapter is attached to the list.
        if (savedInstanceState != null) {
            commentAdapter.restoreState(savedInstanceState.getParcelable("ENDLESS_ADAPTER_STATE"));
        }

        listView.setAdapter(commentAdapter);
        listView.setRecyclerListener(commentRowAdapter);
        ViewUtils.applyPhonePadding(getActivity(), listContainer);

        View commentContainer = root.findViewById(R.id.comment_container);
        ViewUtils.applyPhonePadding(getActivity(), commentContainer);

        commentBox.bindToActivity(getBaseActivity(), this, target, type.getKey(), getMainUserManager(), true, type.getDisplayName(), false);
        commentAdapter.setCommentBox(commentBox);

        mentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMentionClicked(v);
            }
        });

        hashtagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHashtagClicked(v);
            }
        });

        commentBox.addTextChangedListener(new TextWatcher() {

            // A null value means no text change has been seen yet, so the first change always sets
            // the button. After that setSendDisabled runs only on an empty/non-empty transition;
            // for example, typing "a" then "ab" enables once and the second change does nothing.
            private Boolean lastIsEmpty;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here, because the check is for an empty
                // string only.
                boolean isEmpty = !org.apache.commons.lang3.StringUtils.isNotEmpty(commentBox.getText().toString());

                if(lastIsEmpty == null || isEmpty != lastIsEmpty) {
                    lastIsEmpty = isEmpty;
                    setSendDisabled(isEmpty);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked(v);
            }
        });

        // The size of this view sets the dropdown's size through adjustDropdownSize.
        final View fullScreenFakeView = root.findViewById(R.id.fullScreenFakeView);
        commentBox.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustDropdownSize(fullScreenFakeView);
                    }
                });

        // The box starts empty, and the watcher has not fired yet, so the button starts disabled.
        // This comes before prefillMention so that any text change it causes can re-enable the
        // button.
        setSendDisabled(true);

        if (forComment) {
            // Posting delays showing the keyboard until the comment box has been attached and laid
            // out.
            commentBox.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            });
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(mentionUsername)) {
            commentBox.prefillMention(mentionUsername);
        }

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses.
        ViewUtils.hideKeyboard(commentBox);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads when restoring the adapter.
        outState.putParcelable("ENDLESS_ADAPTER_STATE", commentAdapter.saveState());
    }

    @Override
    public String getScreenName() {
        return "Comment";
    }

    /**
     * The key and display name are handed to CommentBox.bindToActivity.
     */
    public enum CommentTargetType {
        PRODUCT("product", "Product Details"), STORY("story", "Story");

        private final String key;
        private final String displayName;

        CommentTargetType(String key, String displayName) {
            this.key = key;
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getKey() {
            return key;
        }
    }

    private static class CommentsRequestListener extends ActivityPageListener<CommentsResponse, FragmentComments> {

        public CommentsRequestListener(FragmentComments activity) {
            super(activity);
        }

        @Override
        public void onError(SpiceException e, boolean isReload) {

        }

        @Override
        public void onSuccess(CommentsResponse response, boolean isReload) {
            FragmentComments activity = getActivity();

            // Selects the last item of the current count, so 20 items select position 19; an empty
            // response leaves the selection unchanged.
            if (isActivityAlive(activity) && response.getCurrentItemCount() > 0) {
                activity.listView.setSelection(response.getCurrentItemCount() - 1);
            }
        }
    }
}
