package com.fenletix.server;

import com.fenletix.server.ApiServer.ApiError;
import com.fenletix.server.ApiServer.Req;
import com.fenletix.server.Db.Comment;
import com.fenletix.server.Db.Mention;
import com.fenletix.server.Db.Product;
import com.fenletix.server.Db.Save;
import com.fenletix.server.Db.Store;
import com.fenletix.server.Db.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Shared look-ups and rules of the stand-in server's route groups. */
abstract class Routes {

    private static final Pattern MENTION = Pattern.compile("(?<![\\w@#])([@#])(\\w+)");

    final ApiServer server;
    final Db db;
    final Views v;

    Routes(ApiServer server) {
        this.server = server;
        this.db = server.db;
        this.v = server.views;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }

    static <T> T found(T x, String what) {
        if (x == null) {
            throw notFound(what);
        }
        return x;
    }

    static <T> List<T> where(java.util.Collection<T> in, Predicate<T> test) {
        return in.stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    static <T> List<T> reversed(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    Product product(String id) {
        return found(db.products.get(id), "Product");
    }

    Store store(String idOrName) {
        return found(db.store(idOrName), "Store");
    }

    Db.Collection collection(String id) {
        return found(db.collections.get(id), "Collection");
    }

    Db.Tag tag(String id) {
        return found(db.tags.get(id), "Tag");
    }

    /** Products a user saved, newest save first, each once. */
    List<Product> savedBy(User u) {
        List<Product> out = new ArrayList<>();
        for (Save s : db.saves.values()) {
            Product p = db.products.get(s.productId);
            if (s.userId.equals(u.id) && "active".equals(p.state) && !out.contains(p)) {
                out.add(0, p);
            }
        }
        return out;
    }

    /** Products tagged through #tag in comments on them, their saves, or stories showing them. */
    List<Product> taggedWith(Db.Tag t) {
        List<Product> out = new ArrayList<>();
        for (Comment c : db.comments.values()) {
            if (hasTag(c.tags, t)) {
                String pid = c.targetType.equals("Product") ? c.targetId
                        : c.targetType.equals("Save") && db.saves.containsKey(c.targetId) ? db.saves.get(c.targetId).productId : null;
                addActive(out, pid);
            }
        }
        for (Db.Story s : db.stories.values()) {
            if (hasTag(s.tags, t)) {
                for (String pid : s.productIds) {
                    addActive(out, pid);
                }
            }
        }
        return out;
    }

    private void addActive(List<Product> out, String pid) {
        Product p = pid == null ? null : db.products.get(pid);
        if (p != null && "active".equals(p.state) && !out.contains(p)) {
            out.add(0, p);
        }
    }

    private static boolean hasTag(List<Mention> tags, Db.Tag t) {
        for (Mention m : tags) {
            if (m.id.equals(t.id)) {
                return true;
            }
        }
        return false;
    }

    List<Product> activeProducts() {
        return where(db.products.values(), p -> "active".equals(p.state));
    }

    static Comparator<Product> newest() {
        return Comparator.comparing((Product p) -> p.createdAt).reversed();
    }

    Comparator<Product> popular() {
        return Comparator.comparingInt((Product p) -> db.savesOfProduct(p.id).size() * 10 + p.views + p.buyClicks).reversed()
                .thenComparing(newest());
    }

    static long price(Product p) {
        return p.salePriceCents > 0 ? p.salePriceCents : p.priceCents;
    }

    /** The product filters the client sends (ProductSearchFilter.buildQuery). */
    List<Product> filter(Req r, List<Product> in) {
        List<Product> out = new ArrayList<>();
        String categories = r.q("categories"), styles = r.q("style");
        long min = r.q("price_min") == null ? Long.MIN_VALUE : Long.parseLong(r.q("price_min"));
        long max = r.q("price_max") == null ? Long.MAX_VALUE : Long.parseLong(r.q("price_max"));
        int rating = r.intQ("ratings_equal_or_above", 0);
        long recent = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (Product p : in) {
            boolean ok = categories == null || p.category != null && List.of(categories.split(",")).contains(p.category);
            ok &= price(p) >= min && price(p) <= max;
            if (styles != null) {
                boolean any = false;
                for (String s : styles.split(",")) {
                    any |= p.styles.contains(s);
                }
                ok &= any;
            }
            ok &= !"true".equals(r.q("on_sale")) || p.salePriceCents > 0;
            ok &= !"true".equals(r.q("free_shipping")) || p.freeShipping;
            ok &= !"true".equals(r.q("recently_posted")) || p.createdAt.getTime() > recent;
            ok &= !"true".equals(r.q("from_stores_followed"))
                    || r.user != null && p.storeId != null && db.stores.get(p.storeId).followers.contains(r.user.id);
            ok &= rating == 0 || averageScore(p) >= rating;
            if (ok) {
                out.add(p);
            }
        }
        return out;
    }

    double averageScore(Product p) {
        return db.reviews.values().stream().filter(x -> x.productId.equals(p.id)).mapToInt(x -> x.score).average().orElse(0);
    }

    /** Finds @username and #tag in a text; unknown users are plain text, new tags are made. */
    void mentions(String text, List<Mention> users, List<Mention> tags) {
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            Mention mention = new Mention();
            mention.start = m.start();
            mention.end = m.end();
            if (m.group(1).equals("@")) {
                User u = db.user(m.group(2));
                if (u != null) {
                    mention.id = u.id;
                    users.add(mention);
                }
            } else {
                mention.id = db.tagByName(m.group(2), true).id;
                tags.add(mention);
            }
        }
    }

    Save newSave(User u, Product p, Db.Collection c) {
        Save save = new Save();
        save.id = db.id();
        save.userId = u.id;
        save.productId = p.id;
        save.collectionId = c.id;
        db.saves.put(save.id, save);
        c.updatedAt = now();
        if (p.originalSaveId == null || !db.saves.containsKey(p.originalSaveId)) {
            p.originalSaveId = save.id;
        }
        return save;
    }

    /** Adds a comment with its mentions, telling the owner and the mentioned users. */
    Comment addComment(User author, String type, String targetId, String body, String ownerId) {
        if (body == null || body.trim().isEmpty()) {
            throw new ApiError(422, "Comment can't be blank");
        }
        Comment c = new Comment();
        c.id = db.id();
        c.userId = author.id;
        c.targetType = type;
        c.targetId = targetId;
        c.body = body.trim();
        mentions(c.body, c.users, c.tags);
        db.comments.put(c.id, c);
        db.event(author.id, "comment", "Comment", c.id, ownerId);
        for (Mention m : c.users) {
            if (!m.id.equals(ownerId)) {
                db.event(author.id, "mention", "Comment", c.id, m.id);
            }
        }
        return c;
    }

    // ---- follows shared by users, stores, tags and collections

    static JsonObject followResult(boolean following, int count) {
        return ApiServer.o("result", following, "followed", following, "followers_count", count);
    }

    /** Adds or drops a follow on both sides; a new follow is told to the owner. */
    JsonObject follow(User me, Set<String> mine, Set<String> followers, String kind, String type, String id,
                      String ownerId, boolean follow) {
        if (follow && mine.add(id)) {
            followers.add(me.id);
            db.event(me.id, kind, type, id, ownerId);
        } else if (!follow) {
            mine.remove(id);
            followers.remove(me.id);
        }
        return followResult(follow, followers.size());
    }

    JsonObject followUser(User me, User target, boolean follow) {
        if (target.id.equals(me.id)) {
            throw new ApiError(422, "You can't follow yourself");
        }
        return follow(me, me.following, target.followers, "follow_user", "User", target.id, target.id, follow);
    }

    JsonObject followStore(User me, Store s, boolean follow) {
        return follow(me, me.storesFollowed, s.followers, "follow_store", "Store", s.id, s.managerId, follow);
    }

    JsonObject followTag(User me, Db.Tag t, boolean follow) {
        return follow(me, me.tagsFollowed, t.followers, "follow_tag", "Tag", t.id, null, follow);
    }

    JsonObject followCollection(User me, Db.Collection c, boolean follow) {
        if (c.userId.equals(me.id)) {
            throw new ApiError(422, "You can't follow your own collection");
        }
        return follow(me, me.collectionsFollowed, c.followers, "follow_collection", "Collection", c.id, c.userId, follow);
    }

    /** Users by id, the last added first. */
    List<User> users(java.util.Collection<String> ids) {
        return reversed(where(ids, db.users::containsKey).stream().map(db.users::get).collect(Collectors.toList()));
    }

    JsonObject pageUsers(Req r, List<User> users) {
        return server.page(r, users, "users", u -> v.user(u, r.user));
    }

    JsonObject pageProducts(Req r, List<Product> products) {
        return server.page(r, products, "products", p -> v.product(p, r.user));
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!into.has(e.getKey())) {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                out.add(x.getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static Date now() {
        return new Date();
    }
}
