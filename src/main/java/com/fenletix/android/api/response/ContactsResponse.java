/*
 * Reply listing contacts, written to a Parcel after BaseResponse's status and errors. The list is
 * final and starts empty, so there is no setter. readFromParcel fills that same list, and callers
 * change it through the list that getContacts returns.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.invite.Contact;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class ContactsResponse extends BaseResponse {

  /**
   * Final, so every reader and caller sees this one list object.
   */
  private final List<Contact> contacts = new ArrayList<>();

  public List<Contact> getContacts() {
    return contacts;
  }

  @Override
  public void readFromParcel(Parcel source) {
    super.readFromParcel(source);

    try {
      // Fills the existing list in place. A failure is logged, not thrown.
      source.readTypedList(contacts, Contact.CREATOR);
    } catch (Throwable e) {
      CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeTypedList(contacts);
  }

  /**
   * Builds an empty response and reads base fields, then contacts.
   */
  public static final transient Parcelable.Creator<ContactsResponse> CREATOR = new Creator<ContactsResponse>() {
    @Override
    public ContactsResponse createFromParcel(Parcel source) {
      ContactsResponse r = new ContactsResponse();
      r.readFromParcel(source);
      return r;
    }

    @Override
    public ContactsResponse[] newArray(int size) {
      return new ContactsResponse[size];
    }
  };
}
