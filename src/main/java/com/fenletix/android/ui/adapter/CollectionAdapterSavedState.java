/*
 * Parcels a list of Collection items so it can be saved and restored. writeToParcel writes the
 * list as a typed list, and CREATOR builds a fresh instance and fills it through readFromParcel.
 * If the read fails, the failure goes to the crash reporter, and the caller still gets an instance
 * instead of an exception.
 */
package com.fenletix.android.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Collection;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable holder for a list of collections.
 */
public class CollectionAdapterSavedState implements Parcelable {
  private List<Collection> collections = new ArrayList<Collection>();

  public List<Collection> getCollections() {
    return collections;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Catches Throwable rather than only Exception, so errors raised while reading are logged
   * instead of propagated.
   */
  public void readFromParcel(Parcel source) {
    try {
      source.readTypedList(collections, Collection.CREATOR);
    } catch (Throwable t) {
      CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), t));
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(collections);
  }

  public static final Creator<CollectionAdapterSavedState> CREATOR =
      new Creator<CollectionAdapterSavedState>() {
        @Override
        public CollectionAdapterSavedState createFromParcel(Parcel source) {
          CollectionAdapterSavedState savedState = new CollectionAdapterSavedState();
          savedState.readFromParcel(source);
          return savedState;
        }

        @Override
        public CollectionAdapterSavedState[] newArray(int size) {
          return new CollectionAdapterSavedState[size];
        }
      };

  /**
   * Used only by CREATOR; the list starts empty and readFromParcel fills it.
   */
  private CollectionAdapterSavedState() {

  }

  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show up in what gets
   * written.
   */
  CollectionAdapterSavedState(List<Collection> source) {
    collections = source;
  }
}
