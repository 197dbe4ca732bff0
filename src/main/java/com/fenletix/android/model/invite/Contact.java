/*
 * Models a contact that is either a phone record or an email record and may be linked to a User.
 * As an IFollowable it hands follow state, title, counts and avatar details to the linked user
 * when there is one, and falls back to its own name or email, or to zero, null or false defaults,
 * when there is not. Identity for equals and hashCode rests only on contactId, email and phone. It
 * parcels its own fields after those written by Base and encodes a null contactId as -1.
 */
package com.fenletix.android.model.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.User;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.ui.widget.AlphabetIndexer;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.tracker.CrashReporter;

import java.util.List;


public class Contact extends Base implements IFollowable, AlphabetIndexer.SectionItem {

    /**
     * These are the values of recordType. Because 0 is also an int field's default, a new Contact
     * counts as a phone record until setAsEmailRecordType is called.
     */
    private static final int TYPE_PHONE_RECORD = 0;
    private static final int TYPE_EMAIL_RECORD = 1;

    private Long contactId;
    private String email;
    private String phone;
    private String name;
    private String photo;
    private int recordType;
    private boolean primary;
    private boolean invited;
    private User user;

    public Contact() {
    }

    /**
     * Copies only the email, contactId and user. The phone stays null, so a copy of a contact that
     * has a phone is not equal to it, since equals compares phones too.
     */
    public Contact(Contact contact) {
        this.email = contact.getEmail();
        this.contactId = contact.getContactId();
        this.user = contact.getUser();
    }

    /**
     * A null-safe comparison: two nulls match, one null against a value does not, and otherwise
     * equals decides. For example, (null, null) gives true and (null, "a") gives false.
     */
    private static boolean matchField(Object field1, Object field2) {
        if (field1 == null || field2 == null) {
            return field1 == null && field2 == null;
        }

        return field1.equals(field2);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also turns away a null argument.
        if (!(obj instanceof Contact)) {
            return false;
        }

        Contact contact = (Contact) obj;
        boolean emailMatched = matchField(email, contact.getEmail());
        boolean phoneMatched = matchField(phone, contact.getPhone());
        boolean contactIdMatched = matchField(contactId, contact.getContactId());

        // All three fields must match; name, photo, user and the flags play no part.
        return emailMatched && phoneMatched && contactIdMatched;
    }

    @Override
    public String toString() {
        // Gives the name lowercased with the default locale, or null when there is no name.
        return name != null ? name.toLowerCase() : name;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so contacts that are equal hash the same.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(contactId);
        hashCodeBuilder.append(email);
        hashCodeBuilder.append(phone);
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public String getValue() {
        // Returns the name as stored, not the lowercased form that toString gives.
        return getName();
    }

    @Override
    public String getFollowableType() {
        // Reports the user type even when no User is linked.
        return FOLLOWABLE_TYPE_USER;
    }

    /**
     * Prefers the linked user's name, then the email when the StringUtils.isNotEmpty check passes, and otherwise
     * null.
     */
    @Override
    public String getFollowableName() {
        if (user != null) {
            return user.getFollowableName();
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(email)) {
            return email;
        }

        return null;
    }

    @Override
    public int getFollowersCount() {
        // The getters below fall back to 0 followers, USER_THUMB, null products and resource 0
        // when no user is linked.
        return user != null ? user.getFollowersCount() : 0;
    }

    @Override
    public ImageSize getAvatarImageType() {
        return user != null ? user.getAvatarImageType() : ImageSize.USER_THUMB;
    }

    @Override
    public Images getImages() {
        // Always null, even when a user is linked, unlike the delegating getters.
        return null;
    }

    @Override
    public List<Product> getProducts() {
        return user != null ? user.getProducts() : null;
    }

    @Override
    public int getDefaultAvatarResource() {
        return user != null ? user.getDefaultAvatarResource() : 0;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public int getRecordType() {
        return recordType;
    }

    @Override
    public String getTitle() {
        return user != null ? user.getTitle() : getName();
    }

    public User getUser() {
        return user;
    }

    public boolean isEmail() {
        return recordType == TYPE_EMAIL_RECORD;
    }

    @Override
    public boolean isFollowed() {
        // Without a linked user this is always false, and setFollowed then has no effect either.
        return user != null ? user.isFollowed() : false;
    }

    public boolean isInvited() {
        return invited;
    }

    public boolean isPhone() {
        return recordType == TYPE_PHONE_RECORD;
    }

    public boolean isPrimary() {
        return primary;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The Base fields come first, matching writeToParcel, which writes through super before
        // its own fields.
        super.readFromParcel(in);
        try {
            // -1 marks a missing contact id
            contactId = in.readLong();
            // A genuine id of -1 would also be read back as null.
            if (contactId == -1) {
                contactId = null;
            }

            email = in.readString();
            phone = in.readString();
            recordType = in.readInt();
            primary = readBoolean(in);
            name = in.readString();
            photo = in.readString();
            invited = readBoolean(in);
            // Read with User's class loader; a null user written by writeParcelable comes back as
            // null.
            user = in.readParcelable(User.class.getClassLoader());
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable e) {
            // Any failure other than an existing ParcelReadException is wrapped with the runtime
            // class name, reported to CrashReporter, and rethrown.
            ParcelReadException pre = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(pre);
            throw pre;
        }
    }

    public void setAsEmailRecordType() {
        recordType = TYPE_EMAIL_RECORD;
    }

    public void setAsPhoneRecordType() {
        recordType = TYPE_PHONE_RECORD;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setFollowed(boolean followed) {
        if (user != null) {
            user.setFollowed(followed);
        }
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This is the writing side of the -1 encoding for a null contactId that readFromParcel
        // reverses.
        out.writeLong(contactId == null ? -1 : contactId);
        out.writeString(email);
        out.writeString(phone);
        out.writeInt(recordType);
        writeBoolean(out, primary);
        out.writeString(name);
        out.writeString(photo);
        writeBoolean(out, invited);
        out.writeParcelable(user, flags);
    }

    /**
     * Creates an empty Contact and fills it through readFromParcel, including the Base fields.
     */
    public static final transient Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            Contact contact = new Contact();
            contact.readFromParcel(in);
            return contact;
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

}
