/*
 * Turns a paged products JSON response into a ProductsResponse and fills its product list with
 * lightweight ProductDetail entries. The subtype is chosen from the top-level "object_type", or
 * from the presence of "results_count". deserialize first calls getResponseObject to build the
 * typed response from the whole JSON. It stops there if the response is not successful or has no
 * "products" array; otherwise it builds one partially loaded product per array element. Preview
 * and full image URLs come from the size keys the ImageSizeManager names, and a static Gson with
 * underscore naming and custom Images and Story adapters does the nested parsing.
 */
package com.fenletix.android.model.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SearchResultsCount;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.Story;

import java.lang.reflect.Type;

public class ProductsResponseDeserializer implements JsonDeserializer<ProductsResponse> {

    /**
     * Maps snake_case JSON names such as save_id onto camelCase fields. Images are read through
     * WImagesDeserializer and Story through StoryDeserializer instead of plain reflection.
     */
    private static final Gson gsonLowerCaseWithUnderscoresDeserializer = new GsonBuilder().setFieldNamingPolicy(
            FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Images.class, new WImagesDeserializer())
            .registerTypeAdapter(Story.class, new StoryDeserializer())
            .create();

    /**
     * Supplies the image size keys for every non-null response, so a null manager fails with a
     * NullPointerException at the size lookups.
     */
    ImageSizeManager imageSizeManager;

    public ProductsResponseDeserializer(ImageSizeManager imageSizeManager) {
        this.imageSizeManager = imageSizeManager;
    }

    @Override
    public ProductsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Stays null for a JSON null input, so callers receive null rather than an empty response.
        ProductsResponse pr = null;

        if (!json.isJsonNull()) {
            pr = getResponseObject(json);

            // Looked up before the success check on every non-null response; these strings are
            // used as keys into each product's "images" object.
            final String imgPreviewSize = imageSizeManager.getProductPreviewSize();
            final String imgFullSize = imageSizeManager.getProductFullSize();

            // Unsuccessful responses are returned as getResponseObject built them, with no
            // products added.
            if (!pr.isSuccessful()) {
                return pr;
            }

            final JsonObject responseObj = json.getAsJsonObject();
            JsonElement productsJson = responseObj.get("products");

            // A missing "products" field, "products": null or a non-array value returns the
            // response with its product list untouched.
            if (productsJson == null || !productsJson.isJsonArray()) {
                return pr;
            }

            JsonArray products = productsJson.getAsJsonArray();
            if (products != null) {
                for (int i = 0; i < products.size(); i++) {
                    final JsonElement elem = products.get(i);
                    // Each element must be an object with "id" and an "images" object holding both
                    // size keys. A missing key makes get return null, and the following
                    // getAsString throws, aborting the whole response.
                    final JsonObject pJson = elem.getAsJsonObject();
                    final String id = pJson.get("id").getAsString();
                    final JsonObject images = pJson.get("images").getAsJsonObject();
                    final String previewImage = images.get(imgPreviewSize).getAsString();
                    final String fullImage = images.get(imgFullSize).getAsString();
                    String saveId = null;
                    // "save_id" is read only when present and non-null, but it is removed from
                    // pJson in both cases. The JSON stored on the product therefore never carries
                    // it, and saveId is the only place the value survives.
                    if (pJson.has("save_id")) {
                        if (!pJson.get("save_id").isJsonNull()) {
                            saveId = pJson.get("save_id").getAsString();
                        }
                        pJson.remove("save_id");
                    }

                    // The same images object is also parsed in full through WImagesDeserializer,
                    // so the product keeps every known size beside the two chosen URLs.
                    Images imagesObj = gsonLowerCaseWithUnderscoresDeserializer.fromJson(images, Images.class);

                    final ProductDetail product = new ProductDetail();
                    // Only id, save id, images and the raw JSON are set here; the remaining detail
                    // is left inside pJson.
                    product.setPartiallyLoaded(true);
                    product.setId(id);
                    product.setSaveId(saveId);
                    product.setPreviewImg(previewImage);
                    product.setFullImg(fullImage);
                    product.setJson(pJson);
                    product.setImages(imagesObj);

                    // Relies on getProducts returning a non-null, mutable list from the response
                    // built above.
                    pr.getProducts().add(product);

                }
            }
        }
        return pr;
    }

    /**
     * Parses the paging fields into a BasePagedResponse, then wraps them in a subtype. An
     * object_type mapping to HashTag, Collection or Store wins first. Otherwise a "results_count"
     * object gives a ProductSearchResponse, and anything else a plain ProductsResponse. For
     * example, a Store type plus results_count yields StoreWithProductsResponse and ignores the
     * count.
     */
    ProductsResponse getResponseObject(JsonElement json) {
        BasePagedResponse bpr = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, BasePagedResponse.class);
        JsonElement objectTypeJson = json.getAsJsonObject().get("object_type");
        Class<? extends Base> basePolymorphicType = null;

        if (objectTypeJson != null) {
            basePolymorphicType = PolymorphicBaseObject.getClazzByJsonType(objectTypeJson.getAsString());
        }

        ProductsResponse pr;
        // The whole top-level JSON is parsed again as the embedded entity, so its fields sit at
        // the same level as the paging fields.
        if (basePolymorphicType == HashTag.class) {
            pr = new HashTagWithProductsResponse(bpr);
            HashTag hashTag = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, HashTag.class);
            ((HashTagWithProductsResponse) pr).setHashTag(hashTag);
        } else if (basePolymorphicType == Collection.class) {
            pr = new CollectionWithProductsResponse(bpr);
            Collection collection = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, Collection.class);
            ((CollectionWithProductsResponse) pr).setCollection(collection);
        } else if (basePolymorphicType == Store.class) {
            pr = new StoreWithProductsResponse(bpr);
            Store store = gsonLowerCaseWithUnderscoresDeserializer.fromJson(json, Store.class);
            ((StoreWithProductsResponse) pr).setStore(store);
        } else if (json.getAsJsonObject().has("results_count")) {
            pr = new ProductSearchResponse(bpr);
            SearchResultsCount resultsCount = gsonLowerCaseWithUnderscoresDeserializer.fromJson(
                    json.getAsJsonObject().getAsJsonObject("results_count"), SearchResultsCount.class);
            ((ProductSearchResponse) pr).setResultsCount(resultsCount);

            // Read only for search responses; the value must be a primitive that converts to
            // boolean.
            if (json.getAsJsonObject().has("switch_to_all_stores")) {
                ((ProductSearchResponse) pr).setSwitchToAllStores(
                        json.getAsJsonObject().getAsJsonPrimitive("switch_to_all_stores").getAsBoolean()
                );

            }
        } else {
            pr = new ProductsResponse(bpr);
        }

        return pr;
    }
}
