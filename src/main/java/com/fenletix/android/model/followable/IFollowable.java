/*
 * Defines what a followable entity exposes: its id, titles, a type string drawn from the four
 * FOLLOWABLE_TYPE constants, follow state, follower count, avatar size, images, products and a
 * default avatar resource. The nested Filter enum pairs a query parameter name and value with a
 * display title.
 */
package com.fenletix.android.model.followable;

import com.fenletix.android.model.Gender;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.image.ImageSize;

import java.util.List;

public interface IFollowable {

    /**
     * These are the values that getFollowableType implementations return.
     */
    String FOLLOWABLE_TYPE_STORE = "store";
    String FOLLOWABLE_TYPE_HASHTAG = "hashTag";
    String FOLLOWABLE_TYPE_USER = "user";
    String FOLLOWABLE_TYPE_COLLECTION = "collection";

    String getId();

    String getTitle();

    String getFollowableName();

    String getFollowableType();

    boolean isFollowed();

    void setFollowed(boolean followed);

    int getFollowersCount();

    ImageSize getAvatarImageType();

    Images getImages();

    List<Product> getProducts();

    int getDefaultAvatarResource();

    /**
     * The parameter names differ between constants: NONE and POPULAR have empty ones, and
     * INDEPENDENT is the only constant whose paramName is null, so callers must handle a null
     * name.
     */
    enum Filter {

        NONE("", "", ""),
        POPULAR("", "", "Popular"),

        LOW("p", "0", "$"),
        MEDIUM("p", "1", "$$"),
        HIGH("p", "2", "$$$"),

        MEN("category", "men", "Men"),
        HOME("category", "home", "Home"),

        INDEPENDENT(null, "stores/independent", "Independent"),

        MALE("gender", Gender.MALE.getValue(), "Top Men"),
        FEMALE("gender", Gender.FEMALE.getValue(), "Top Women");

        final String value;
        final String paramName;
        final String title;

        /**
         * The constructor takes paramName before value, although the fields are declared value
         * first; for example LOW gets paramName "p", value "0" and title "$".
         */
        Filter(String paramName, String value, String title) {
            this.paramName = paramName;
            this.value = value;
            this.title = title;
        }

        public String getParamName() {
            return paramName;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
