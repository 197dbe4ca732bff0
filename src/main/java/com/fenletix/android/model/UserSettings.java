/*
 * Holds editable account settings and moves them across the Parcel API. The settings are profile
 * text, gender, timeline opt-in, product categories and three password fields. The nested Builder
 * collects values through chained setters and copies them into a new instance when build is
 * called. Only the profile fields, the opt-in flag, gender and categories go into the parcel. The
 * password, passwordConfirmation and currentPassword fields are left out, so an instance read back
 * from a parcel has all three null.
 */
package com.fenletix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserSettings implements Parcelable {

    private String username;

    private String password;

    private String passwordConfirmation;

    private String email;

    private String bio;

    private String location;

    private String fullName;

    private String url;

    /**
     * Parceled as its ordinal, so the order of Gender's constants is part of the parcel format.
     */
    private Gender gender;

    /**
     * Parceled as an int, 1 or 0. A value read back is therefore never null.
     */
    private Boolean timelineOptin;

    private List<String> productCategories;

    private String currentPassword;

    public String getBio() {
        return bio;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public List<String> getProductCategories() {
        return productCategories;
    }

    public Boolean getTimelineOptin() {
        return timelineOptin;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Must read in writeToParcel's order: bio, username, fullName, location, url, email, opt-in,
     * gender, then the optional list. Note that bio comes first here, unlike the order in which
     * the fields are declared.
     */
    public void readFromParcel(final Parcel source) {
        bio = source.readString();
        username = source.readString();
        fullName = source.readString();
        location = source.readString();
        url = source.readString();
        email = source.readString();
        // Only 1 maps to true, and any other int maps to false.
        timelineOptin = (source.readInt() == 1);
        // The int is used as an index into Gender.values(). Reordering or removing Gender
        // constants changes which value an existing parcel maps to, and an index past the end
        // throws ArrayIndexOutOfBoundsException.
        gender = Gender.values()[source.readInt()];

        // The presence flag keeps null and empty apart. A written null list comes back as null,
        // because the field is never assigned, and an empty list comes back as an empty list.
        if ((source.readInt() == 1)) {
            productCategories = new ArrayList<String>();
            source.readStringList(productCategories);
        }
    }

    public void setBio(final String bio) {
        this.bio = bio;
    }

    public void setCurrentPassword(final String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(final String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public void setProductCategories(final List<String> productCategories) {
        this.productCategories = productCategories;
    }

    public void setTimelineOptin(final Boolean timelineOptin) {
        this.timelineOptin = timelineOptin;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * timelineOptin is unboxed and gender.ordinal() is called, so both must be non-null before
     * parceling. No password field is written.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(bio);
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(location);
        dest.writeString(url);
        dest.writeString(email);
        dest.writeInt((timelineOptin) ? 1 : 0);
        dest.writeInt(gender.ordinal());
        // The flag goes ahead of the list so that readFromParcel knows whether a string list
        // follows.
        dest.writeInt((productCategories != null) ? 1 : 0);

        if (productCategories != null) {
            dest.writeStringList(productCategories);
        }
    }

    public static final Parcelable.Creator<UserSettings> CREATOR = new Parcelable.Creator<UserSettings>() {

        @Override
        public UserSettings createFromParcel(final Parcel source) {
            final UserSettings settings = new UserSettings();
            settings.readFromParcel(source);
            return settings;
        }

        @Override
        public UserSettings[] newArray(final int size) {
            return new UserSettings[size];
        }
    };

    /**
     * Each setter stores its value and returns this so calls can be chained. build can be called
     * repeatedly, and each call returns a new UserSettings holding the current values. Lists are
     * passed along by reference, so later changes to a list given to the builder also show in the
     * settings it built.
     */
    public static class Builder {

        private String username;

        private String password;

        private String passwordConfirmation;

        private String email;

        private String bio;

        private String location;

        private String fullName;

        private String url;

        private Gender gender;

        private Boolean timelineOptin;

        private List<String> productCategories;

        private List<String> priceCategories;

        private String currentPassword;

        /**
         * Copies the held values into a fresh instance through its setters. Any value never set on
         * the builder stays null in the result.
         */
        public UserSettings build() {
            final UserSettings settings = new UserSettings();
            settings.setUsername(username);
            settings.setFullName(fullName);
            settings.setBio(bio);
            settings.setUrl(url);
            settings.setLocation(location);
            settings.setTimelineOptin(timelineOptin);
            settings.setGender(gender);
            settings.setProductCategories(productCategories);
            settings.setCurrentPassword(currentPassword);
            settings.setPassword(password);
            settings.setPasswordConfirmation(passwordConfirmation);
            settings.setEmail(email);

            return settings;
        }

        public Builder setBio(final String bio) {
            this.bio = bio;
            return this;
        }

        public Builder setCurrentPassword(final String currentPassword) {
            this.currentPassword = currentPassword;
            return this;
        }

        public Builder setEmail(final String email) {
            this.email = email;
            return this;
        }

        public Builder setFullName(final String fullname) {
            fullName = fullname;
            return this;
        }

        public Builder setGender(final Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLocation(final String location) {
            this.location = location;
            return this;
        }

        public Builder setPassword(final String password) {
            this.password = password;
            return this;
        }

        public Builder setPasswordConfirmation(final String passwordConfirmation) {
            this.passwordConfirmation = passwordConfirmation;
            return this;
        }

        public Builder setPriceCategories(final List<String> priceCategories) {
            this.priceCategories = priceCategories;
            return this;
        }

        public Builder setProductCategories(final List<String> productCategories) {
            this.productCategories = productCategories;
            return this;
        }

        public Builder setTimelineOptin(final Boolean timelineOptin) {
            this.timelineOptin = timelineOptin;
            return this;
        }

        public Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public Builder setUsername(final String username) {
            this.username = username;
            return this;
        }
    }
}
