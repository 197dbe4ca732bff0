/*
 * Turns a Comment into styled text: it can put the author's username in front of the body, then
 * lays clickable link spans over each user mention and hashtag at the offsets the model gives.
 * Those offsets are shifted past the prefix. applyMentions is public and passes its callback on to
 * the click handlers; buildCommentText passes null. A failure while placing any single span is
 * reported to CrashReporter and skipped, so one bad offset does not lose the other spans.
 */
package com.fenletix.android.ui.widget.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.clicklisteners.HashtagLoginTask;
import com.fenletix.android.clicklisteners.UserClickSpan;
import com.fenletix.android.exception.ActivityModelNullException;
import com.fenletix.android.model.Comment;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.UserMention;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.widget.ContextHolder;
import com.fenletix.android.ui.widget.LinkSpan;

import java.util.List;

public final class CommentTextFormatter {

    private CommentTextFormatter() {
    }

    public static CharSequence buildCommentText(Context context, Comment comment, boolean showUsername) {
        String body = comment.getBody();
        // Stays 0 when no prefix is added. It is both the shift applied to mention offsets and the
        // signal, checked below, to add the username span.
        int startingOffset = 0;
        String usernameText = null;
        // A prefix is added only for a valid user, when showUsername is set and the StringUtils.isNotEmpty check
        // passes.
        if (comment != null && comment.getUser() != null && comment.getUser().isValid()) {
            if (showUsername) {
                usernameText = comment.getUser().getUsername();
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(usernameText)) {
                    body = usernameText + " " + body;
                    // Example: username "ann" gives body "ann hello" and offset 4, so a mention
                    // stored as 0..5 in the original body is spanned at 4..9.
                    startingOffset = usernameText.length() + 1;
                }
            }
        }

        Spannable spanBody = applyMentions(context, body, comment.getUserMentions(), comment.getHashtags(), null, startingOffset);

        if (startingOffset != 0) {
            UserClickSpan clickSpan = new UserClickSpan(context, comment.getUser(), null);
            int color = ContextCompat.getColor(context, R.color.comment_username);
            // Colored with comment_username rather than the default link color that mention spans
            // use.
            LinkSpan link = new LinkSpan(0, usernameText, clickSpan, color, true);
            try {
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the username joins the
                // span, and text inserted right after it does not.
                spanBody.setSpan(link, 0, usernameText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        }
        return spanBody;
    }

    public static Spannable applyMentions(Context context, String body, List<UserMention> mentions, List<HashtagMention> tagMentions, ContextHolder.Callback callback, int startingOffset) {
        Spannable spanBody = new SpannableString(body);

        // Mention offsets are relative to the original body, so startingOffset is added to both
        // the substring bounds and the span bounds. Out-of-range offsets throw in substring; the
        // error is logged and only that mention is skipped.
        for (UserMention mention : mentions) {
            try {
                LinkSpan link = new LinkSpan(0, body.substring(mention.getStart() + startingOffset, mention.getEnd() + startingOffset), new UserClickSpan(context, mention.getUser(), callback), ContextCompat.getColor(context, R.color.default_link_color));
                spanBody.setSpan(link, mention.getStart() + startingOffset, mention.getEnd() + startingOffset, 0);
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        }

        for (HashtagMention mention : tagMentions) {
            HashTag tag = mention.getHashTag();
            // A mention whose hashtag is null gets no span and is logged as an
            // ActivityModelNullException instead.
            if (tag != null) {
                try {
                    LinkSpan span = new LinkSpan(0, body.substring(mention.getStart() + startingOffset, mention.getEnd() + startingOffset), new HashtagLoginTask(context, tag, callback), ContextCompat.getColor(context, R.color.default_link_color));
                    spanBody.setSpan(span, mention.getStart() + startingOffset, mention.getEnd() + startingOffset, 0);
                } catch (Throwable t) {
                    CrashReporter.logException(t);
                }
            } else {
                CrashReporter.logException(new ActivityModelNullException("hashtag in comment is null"));
            }
        }
        return spanBody;
    }
}
