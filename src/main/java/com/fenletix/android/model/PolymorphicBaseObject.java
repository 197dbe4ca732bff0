/*
 * Maps type strings found in JSON to the model class used to build each object. It does this
 * through a table filled once when the enum loads. A null or unknown string gets null from both
 * lookups.
 */
package com.fenletix.android.model;

import java.util.HashMap;
import java.util.Map;

public enum PolymorphicBaseObject {

    Product("Product", com.fenletix.android.model.product.Product.class),

    /**
     * Save shares the Product class, so a "Save" type string is built as a Product and not as the
     * Save model.
     */
    Save("Save", com.fenletix.android.model.product.Product.class),

    Collection("Collection", com.fenletix.android.model.Collection.class),

    Store("Store", com.fenletix.android.model.Store.class),

    User("User", com.fenletix.android.model.User.class),

    Comment("Comment", com.fenletix.android.model.Comment.class),

    /**
     * The JSON string here is "Tag", not the constant's name, and lookups go only by that string.
     */
    HashTag("Tag", com.fenletix.android.model.HashTag.class),

    Story("Story", com.fenletix.android.model.Story.class);

    private final String jsonType;

    private final Class<? extends Base> clazz;

    private PolymorphicBaseObject(String jsonType, Class<? extends Base> clazz) {
        this.jsonType = jsonType;
        this.clazz = clazz;
    }

    /**
     * Enum constructors cannot touch non-constant static fields, so the table is filled in the
     * static block. That block runs after every constant exists.
     */
    private static final Map<String, PolymorphicBaseObject> jsonTypeToClassMap = new HashMap<String, PolymorphicBaseObject>();

    static {
        // Static initializer
        for (PolymorphicBaseObject polymorphicType : PolymorphicBaseObject.values()) {
            jsonTypeToClassMap.put(polymorphicType.getJsonType(), polymorphicType);
        }
    }

    public static PolymorphicBaseObject getByJsonType(String jsonType) {
        return jsonTypeToClassMap.get(jsonType);
    }

    public static Class<? extends Base> getClazzByJsonType(String jsonType) {
        PolymorphicBaseObject polymorphicBaseObject = getByJsonType(jsonType);
        return polymorphicBaseObject == null ? null : polymorphicBaseObject.getClazz();
    }

    public Class<? extends Base> getClazz() {
        return clazz;
    }

    public String getJsonType() {
        return jsonType;
    }
}
