/*
 * Parcels a pair of contact lists by writing both as typed lists in a fixed order. CREATOR builds
 * an empty instance whose readFromParcel reads the lists back in that same order, using
 * Contact.CREATOR for each element. If reading fails, the error is reported to CrashReporter and
 * rethrown as ParcelReadException.
 */
package com.fenletix.android.model.invite;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two groups of contacts, fenletixContacts and otherContacts, parcelled as two typed lists. Both
 * lists start empty rather than null.
 */
public class ContactList implements Parcelable {

    private List<Contact> fenletixContacts = new ArrayList<>();
    private List<Contact> otherContacts = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Contact> getOtherContacts() {
        return otherContacts;
    }

    public List<Contact> getFenletixContacts() {
        return fenletixContacts;
    }

    /**
     * The lists are read in the order they were written: fenletixContacts first, then otherContacts.
     * A swap here would exchange the two groups silently.
     */
    public void readFromParcel(Parcel in) {
        try {
            // readTypedList fills the existing list objects rather than replacing them, so both
            // fields must not be null when this runs; a new instance made by CREATOR satisfies
            // this.
            in.readTypedList(fenletixContacts, Contact.CREATOR);
            in.readTypedList(otherContacts, Contact.CREATOR);
        } catch (ParcelReadException pre) {
            throw pre;
        } catch (Throwable e) {
            // An existing ParcelReadException passes through unchanged; any other failure is
            // wrapped, logged and rethrown.
            ParcelReadException pre = new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e);
            CrashReporter.logException(pre);
            throw pre;
        }
    }

    /**
     * Replaces the list reference itself, so the caller's list is the one later parcelled.
     */
    public void setOtherContacts(List<Contact> otherContacts) {
        this.otherContacts = otherContacts;
    }

    public void setFenletixContacts(List<Contact> fenletixContacts) {
        this.fenletixContacts = fenletixContacts;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each list is written with its size followed by each Contact's own writeToParcel output.
        out.writeTypedList(fenletixContacts);
        out.writeTypedList(otherContacts);
    }

    /**
     * Relies on the field initializers to provide the empty lists that readFromParcel fills.
     */
    public static final transient Parcelable.Creator<ContactList> CREATOR = new Parcelable.Creator<ContactList>() {
        public ContactList createFromParcel(Parcel in) {
            ContactList contactList = new ContactList();
            contactList.readFromParcel(in);
            return contactList;
        }

        public ContactList[] newArray(int size) {
            return new ContactList[size];
        }
    };
}
