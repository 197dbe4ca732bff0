/*
 * Pairs a user with a friend flag for the mention list; toString gives "@" plus the username, and
 * equality and hash follow the wrapped user only.
 */
package com.fenletix.android.ui.viewmodel;

import com.fenletix.android.model.Images;
import com.fenletix.android.model.User;

public class AutoCompleteUserModel {
	private User user;
	private boolean friend;

	public AutoCompleteUserModel(User user, boolean friend) {
		this.user = user;
		this.friend = friend;
	}

	@Override
	public String toString() {
		return "@" + user.getUsername();
	}

	public Images getImages() {
		return user.getImages();
	}
	
	public String getUsername() {
		return user.getUsername();
	}

	public boolean isFriend() {
		return friend;
	}

	@Override
	public boolean equals(Object o) {
		// Falls back to identity when the other object is not a model or either user is null;
		// otherwise equal users mean equal models, whatever the friend flag.
		if (o == null || !(o instanceof AutoCompleteUserModel)) {
			return super.equals(o);
		}
		AutoCompleteUserModel item = (AutoCompleteUserModel)o;
		
		if (user == null || item.user == null) {
			return super.equals(o);
		}

		return user.equals(item.user);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: the user's hash when there is a user, the identity hash
		// otherwise.
		if (user != null) {
			return user.hashCode();
		}
		return super.hashCode();
	}
}
