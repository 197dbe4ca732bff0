/*
 * Builds Gson JSON for the server's stored records (users, stores, products, collections, saves,
 * tags, comments and stories), each shaped for one viewer, so fields such as followed, saved,
 * email and the unread counts depend on who is asking. The view methods nest one another: a
 * product embeds its poster and store, a save embeds its user, collection, first comment and
 * product, and object() picks the view from a type name and looks the id up in the matching Db
 * table. Counts are recomputed on every call by scanning the Db tables held by the ApiServer, and
 * the only field is that server reference. Notifications and the news feed walk the event log
 * oldest to newest, keep events whose relation alive() still finds, and insert each at the front
 * so the newest comes first. notification() and feedItem() then turn one such event into a row
 * through object().
 */
package com.fenletix.server;

import com.fenletix.server.Db.Collection;
import com.fenletix.server.Db.Comment;
import com.fenletix.server.Db.Event;
import com.fenletix.server.Db.Mention;
import com.fenletix.server.Db.Product;
import com.fenletix.server.Db.Save;
import com.fenletix.server.Db.Store;
import com.fenletix.server.Db.Story;
import com.fenletix.server.Db.Tag;
import com.fenletix.server.Db.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static com.fenletix.server.ApiServer.arr;
import static com.fenletix.server.ApiServer.o;

/**
 * JSON of the stand-in server's data as the app's Gson models read it (lower_case_with_underscores
 * names of the client's fields), seen by one viewer (null when signed out).
 */
final class Views {

    private final ApiServer server;

    Views(ApiServer server) {
        this.server = server;
    }

    private Db db() {
        return server.db;
    }

    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    JsonObject user(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        long saves = db().saves.values().stream().filter(x -> x.userId.equals(u.id)).count();
        long collections = db().collections.values().stream().filter(x -> x.userId.equals(u.id)).count();
        long stories = db().stories.values().stream().filter(x -> x.userId.equals(u.id)).count();
        String ageRange = null;
        if (u.birthYear != null) {
            int age = Calendar.getInstance().get(Calendar.YEAR) - u.birthYear;
            ageRange = age < 18 ? "13-17" : age < 25 ? "18-24" : age < 35 ? "25-34" : age < 45 ? "35-44" : "45+";
        }
        return o("id", u.id, "object_type", "User", "object_url", server.root() + u.username,
                "username", u.username, "full_name", u.fullName, "gender", u.gender, "location", u.location,
                "bio", u.bio, "url", u.url, "email", self ? u.email : null,
                "images", server.images("avatar", u.id + "-" + u.avatarVersion),
                "session_count", u.sessionCount, "saves_count", saves, "collections_count", collections,
                "collections_i_follow_count", u.collectionsFollowed.size(), "stories_count", stories,
                "stores_i_follow_count", u.storesFollowed.size(), "followers_count", u.followers.size(),
                "following_count", u.following.size(),
                "unread_stories_count", self ? unreadStories(u) : 0,
                "unread_myfeed_count", self ? unread(news(u), u) : 0,
                "alerts_count", self ? unread(notifications(u), u) : 0,
                "followed", viewer != null && u.followers.contains(viewer.id),
                "timeline_optin", u.timelineOptin, "fb_connected", u.fb, "twitter_connected", false,
                "google_connected", u.google, "age_range", ageRange, "created_at", u.createdAt, "state", "active",
                "email_confirmed", "false", "email_optin", String.valueOf(Boolean.TRUE.equals(u.emailSettings.get("news"))),
                "email_hard_bounce", "false", "birth_year", u.birthYear,
                "product_categories", u.productCategories, "price_categories", u.priceCategories,
                "store_id", u.storeId);
    }

    JsonObject store(Store s, User viewer) {
        User manager = s.managerId == null ? null : db().users.get(s.managerId);
        return o("id", s.id, "object_type", "Store", "object_url", server.root() + "store/" + s.name,
                "name", s.name, "title", s.title, "display_name", s.title, "domain", s.domain,
                "images", server.images("store", s.id), "approved", s.approved, "claimed", manager != null,
                "followed", viewer != null && s.followers.contains(viewer.id), "followers_count", s.followers.size(),
                "products_count", productsOf(s).size(), "manager", manager == null ? null : user(manager, viewer),
                "display_address", s.shipsFrom, "fulfilled_by_fenletix", s.fulfilled, "has_feed", !productsOf(s).isEmpty());
    }

    List<Product> productsOf(Store s) {
        return Routes.reversed(Routes.where(db().products.values(), p -> s.id.equals(p.storeId) && "active".equals(p.state)));
    }

    /** A posted product's image, the one its poster picked on the page, in every size. */
    private static JsonObject posted(String url) {
        JsonObject o = new JsonObject();
        ApiServer.IMAGE_SIZES.forEach(size -> o.addProperty(size, url));
        return o;
    }

    JsonObject product(Product p, User viewer) {
        Save mine = viewer == null ? null : db().saveOf(viewer.id, p.id);
        User poster = p.userId == null ? null : db().users.get(p.userId);
        Store store = p.storeId == null ? null : db().stores.get(p.storeId);
        List<Integer> scores = db().reviews.values().stream().filter(x -> x.productId.equals(p.id)).map(x -> x.score)
                .collect(Collectors.toList());
        return o("id", p.id, "object_type", "Product", "object_url", server.root() + "p/" + p.id,
                "images", p.imageUrl != null ? posted(p.imageUrl) : server.images("product", p.id), "save_id", mine == null ? null : mine.id,
                "name", p.name, "url", p.url, "product_url", p.url, "short_description", p.description,
                "price_cents", p.priceCents, "currency", p.currency,
                "sale_price_cents", p.salePriceCents > 0 ? p.salePriceCents : null,
                "sale_price_currency", p.salePriceCents > 0 ? p.currency : null,
                "state", p.state, "buyable", p.buyable ? "on" : "off", "variants_count", p.variants.size(),
                "has_original_save", p.originalSaveId != null && db().saves.containsKey(p.originalSaveId),
                "reviews_average", scores.stream().mapToInt(x -> x).average().orElse(0), "reviews_count", scores.size(),
                "saves_count", db().savesOfProduct(p.id).size(), "views_count", p.views,
                "created_at", p.createdAt, "updated_at", p.updatedAt,
                "user", poster == null ? null : user(poster, viewer), "store", store == null ? null : store(store, viewer));
    }

    JsonArray products(List<Product> products, User viewer) {
        return arr(products, p -> product(p, viewer));
    }

    /** A collection with up to previewCount of its newest products. */
    JsonObject collection(Collection c, User viewer, int previewCount) {
        User owner = db().users.get(c.userId);
        List<Save> saves = db().savesOf(c);
        List<Product> preview = new ArrayList<>();
        for (Save s : saves.subList(0, Math.min(previewCount, saves.size()))) {
            preview.add(db().products.get(s.productId));
        }
        String category = c.categoryId == null ? null : db().collectionCategories.get(c.categoryId);
        return o("id", c.id, "object_type", "Collection", "object_sub_type", "regular",
                "object_url", server.root() + owner.username + "/collections/" + slug(c.name),
                "name", c.name, "description", c.description,
                "category", category == null ? null : o("id", c.categoryId, "name", category),
                "created_at", c.createdAt, "updated_at", c.updatedAt,
                "followed", viewer != null && c.followers.contains(viewer.id), "followers_count", c.followers.size(),
                "products_count", saves.size(), "user", user(owner, viewer), "products", products(preview, viewer));
    }

    JsonObject save(Save s, User viewer) {
        Product p = db().products.get(s.productId);
        List<User> resavers = new ArrayList<>();
        int attributed = 0;
        for (Save x : db().saves.values()) {
            if (s.id.equals(x.attributedSaveId)) {
                attributed++;
                resavers.add(db().users.get(x.userId));
            }
        }
        List<JsonObject> suggestedUsers = new ArrayList<>(), suggestedStores = new ArrayList<>();
        if (viewer != null) {
            for (Save x : db().savesOfProduct(s.productId)) {
                User u = db().users.get(x.userId);
                if (!u.id.equals(viewer.id) && !u.followers.contains(viewer.id) && suggestedUsers.size() < 3) {
                    suggestedUsers.add(user(u, viewer));
                }
            }
            Store st = p.storeId == null ? null : db().stores.get(p.storeId);
            if (st != null && !st.followers.contains(viewer.id)) {
                suggestedStores.add(store(st, viewer));
            }
        }
        Comment first = s.commentId == null ? null : db().comments.get(s.commentId);
        User attributedUser = s.attributedUserId == null ? null : db().users.get(s.attributedUserId);
        return o("id", s.id, "object_type", "Save", "object_url", server.root() + "p/" + s.productId + "/s/" + s.id,
                "created_at", s.createdAt, "saved", viewer != null && db().saveOf(viewer.id, s.productId) != null,
                "user", user(db().users.get(s.userId), viewer),
                "collection", collection(db().collections.get(s.collectionId), viewer, 0),
                "first_comment", first == null ? null : comment(first, viewer),
                "resavers", arr(resavers.subList(0, Math.min(5, resavers.size())), u -> user(u, viewer)),
                "resavers_count", resavers.size(), "saves_count", db().savesOfProduct(s.productId).size(),
                "attributed_saves_count", attributed,
                "attributed_user", attributedUser == null ? null : user(attributedUser, viewer),
                "attributed_save_id", s.attributedSaveId, "product", product(p, viewer),
                "suggested_users", suggestedUsers, "suggested_stores", suggestedStores);
    }

    JsonObject tag(Tag t, User viewer) {
        return o("id", t.id, "object_type", "Tag", "object_url", server.root() + "tags/" + t.name, "name", t.name,
                "followers_count", t.followers.size(), "followed", viewer != null && t.followers.contains(viewer.id));
    }

    private JsonArray userMentions(List<Mention> mentions, User viewer) {
        return arr(mentions, m -> o("start", m.start, "end", m.end, "user", user(db().users.get(m.id), viewer)));
    }

    /** Hashtag mentions are flat: the span and the tag's own fields in one object. */
    private JsonArray tagMentions(List<Mention> mentions, User viewer) {
        return arr(mentions, m -> {
            JsonObject o = tag(db().tags.get(m.id), viewer);
            o.addProperty("start", m.start);
            o.addProperty("end", m.end);
            return o;
        });
    }

    JsonObject comment(Comment c, User viewer) {
        return o("id", c.id, "object_type", "Comment", "body", c.body, "created_at", c.createdAt,
                "user", user(db().users.get(c.userId), viewer), "user_mentions", userMentions(c.users, viewer),
                "hashtags", tagMentions(c.tags, viewer));
    }

    /** The publisher (user or store) of a story; repostedBy is set when listed as someone's repost. */
    JsonObject story(Story s, User viewer, User repostedBy) {
        JsonObject publisher = "Store".equals(s.publisherType) && db().stores.containsKey(s.publisherId)
                ? store(db().stores.get(s.publisherId), viewer) : user(db().users.get(s.userId), viewer);
        List<Product> products = new ArrayList<>();
        for (String id : s.productIds) {
            if (db().products.containsKey(id)) {
                products.add(db().products.get(id));
            }
        }
        List<Comment> comments = Routes.where(db().comments.values(), c -> "Story".equals(c.targetType) && c.targetId.equals(s.id));
        Collection col = s.collectionId == null ? null : db().collections.get(s.collectionId);
        return o("id", s.id, "object_type", "Story", "object_url", server.root() + "s/" + s.id, "body", s.body,
                "updated_at", s.updatedAt, "publisher", publisher,
                "attribution", repostedBy == null ? null : o("reposted_by", user(repostedBy, viewer)),
                "likes_count", s.likes.size(), "liked", viewer != null && s.likes.contains(viewer.id),
                "republishes_count", s.reposts.size(), "reposted", viewer != null && s.reposts.contains(viewer.id),
                "collection", col == null ? null : collection(col, viewer, 0), "products", products(products, viewer),
                "comments", arr(comments, c -> comment(c, viewer)), "user_mentions", userMentions(s.users, viewer),
                "hashtags", tagMentions(s.tags, viewer));
    }

    private Map<String, ?> table(String type) {
        Map<String, Map<String, ?>> tables = Map.of("User", db().users, "Store", db().stores, "Tag", db().tags,
                "Collection", db().collections, "Product", db().products, "Comment", db().comments,
                "Story", db().stories, "Save", db().saves);
        return tables.getOrDefault(type, Map.of());
    }

    boolean exists(String type, String id) {
        return table(type).containsKey(id);
    }

    /** Any stored object by its type name, as the polymorphic fields read it; null once gone. */
    JsonObject object(String type, String id, User viewer) {
        Object x = table(type).get(id);
        return x instanceof User ? user((User) x, viewer) : x instanceof Store ? store((Store) x, viewer)
                : x instanceof Tag ? tag((Tag) x, viewer) : x instanceof Collection ? collection((Collection) x, viewer, 4)
                : x instanceof Product ? product((Product) x, viewer) : x instanceof Comment ? comment((Comment) x, viewer)
                : x instanceof Story ? story((Story) x, viewer, null) : x instanceof Save ? save((Save) x, viewer) : null;
    }

    // ---- feeds and notifications, read from the event log

    /** An event whose relation still holds (an unfollow, unlike or delete takes it back). */
    boolean alive(Event e) {
        User actor = db().users.get(e.actorId);
        if (actor == null) {
            return false;
        }
        switch (e.kind) {
            case "follow_user":
                return actor.following.contains(e.objId);
            case "follow_store":
                return actor.storesFollowed.contains(e.objId);
            case "follow_tag":
                return actor.tagsFollowed.contains(e.objId);
            case "follow_collection":
                return actor.collectionsFollowed.contains(e.objId);
            case "like":
                return db().stories.containsKey(e.objId) && db().stories.get(e.objId).likes.contains(actor.id);
            case "repost":
                return db().stories.containsKey(e.objId) && db().stories.get(e.objId).reposts.contains(actor.id);
            default:
                return exists(e.objType, e.objId);
        }
    }

    /** Events aimed at u by others, newest first. */
    List<Event> notifications(User u) {
        List<Event> out = new ArrayList<>();
        for (Event e : db().events) {
            if (u.id.equals(e.targetUserId) && !u.id.equals(e.actorId) && alive(e)
                    && !Boolean.FALSE.equals(u.pushSettings.get(setting(e.kind)))) {
                out.add(0, e);
            }
        }
        return out;
    }

    /** The notification setting that governs an event kind. */
    static String setting(String kind) {
        return kind.startsWith("follow") ? "follows" : kind.equals("like") || kind.equals("repost") ? "likes"
                : kind.equals("mention") ? "mentions" : kind.equals("comment") ? "comments" : "saves";
    }

    /** Events by the people u follows, newest first. */
    List<Event> news(User u) {
        List<Event> out = new ArrayList<>();
        for (Event e : db().events) {
            if (u.following.contains(e.actorId) && !e.kind.equals("mention") && alive(e)) {
                out.add(0, e);
            }
        }
        return out;
    }

    private static long unread(List<Event> events, User u) {
        return events.stream().filter(e -> e.date.after(u.alertsSeen)).count();
    }

    private long unreadStories(User u) {
        return db().stories.values().stream().filter(s -> u.following.contains(s.userId) && s.createdAt.after(u.alertsSeen)).count();
    }

    private static final Map<String, String> MESSAGES = Map.of("follow_user", "started following you",
            "follow_store", "started following %s", "follow_tag", "started following %s",
            "follow_collection", "started following your collection %s", "save", "saved your product",
            "resave", "saved a product from your collection", "comment", "commented: %s", "mention", "mentioned you: %s",
            "like", "liked your story", "repost", "reposted your story");

    static String message(Event e, String objectName) {
        return String.format(MESSAGES.getOrDefault(e.kind, e.kind.equals("post") ? "posted a product" : "posted a story"), objectName);
    }

    JsonObject notification(Event e, User viewer) {
        JsonObject object = object(e.objType, e.objId, viewer);
        String name = object == null ? "" : object.has("name") ? object.get("name").getAsString()
                : object.has("body") ? object.get("body").getAsString() : "";
        JsonObject secondary = null;
        if (e.objType.equals("Comment")) {
            Comment c = db().comments.get(e.objId);
            secondary = object(c.targetType, c.targetId, viewer);
        }
        return o("id", e.id, "object_type", "Notification", "user", user(db().users.get(e.actorId), viewer),
                "type", e.kind, "created_at", e.date, "is_read", !e.date.after(viewer.alertsSeen),
                "default_message", message(e, name), "notification_object", object,
                "notification_secondary_object", secondary);
    }

    /** A news-feed row: the row type the client's FeedType names, the subject and its objects. */
    JsonObject feedItem(Event e, User viewer) {
        JsonObject object = object(e.objType, e.objId, viewer);
        List<Product> products = new ArrayList<>();
        String type;
        String text;
        JsonArray objects = new JsonArray();
        switch (e.kind) {
            case "follow_user":
            case "follow_store":
            case "follow_tag":
            case "follow_collection":
                type = "FollowFeedRow";
                text = "started following " + (object.has("username") ? object.get("username") : object.get("name")).getAsString();
                objects.add(object);
                break;
            case "save":
            case "resave":
                Save s = db().saves.get(e.objId);
                type = "CollectionFeedRow";
                text = "saved to " + db().collections.get(s.collectionId).name;
                products.add(db().products.get(s.productId));
                objects.add(collection(db().collections.get(s.collectionId), viewer, 0));
                break;
            case "comment":
                Comment c = db().comments.get(e.objId);
                type = "CommentFeedRow";
                text = "commented: " + c.body;
                if (c.targetType.equals("Product")) {
                    products.add(db().products.get(c.targetId));
                } else if (c.targetType.equals("Save")) {
                    products.add(db().products.get(db().saves.get(c.targetId).productId));
                }
                objects.add(object);
                break;
            case "post":
                type = "UserFeedRow";
                text = "posted a product";
                products.add(db().products.get(e.objId));
                break;
            default:
                type = "StoryFeedRow";
                text = message(e, "").replace("your", "a");
                objects.add(object);
        }
        return o("id", e.id, "type", "Fenletix::ActivityFeed::" + type, "default_message", text,
                "count", Math.max(1, objects.size()), "updated_at", e.date,
                "subject", user(db().users.get(e.actorId), viewer), "products", products(products, viewer),
                "objects", objects);
    }
}
