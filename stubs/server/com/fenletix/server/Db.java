package com.fenletix.server;

import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * In-memory data of the stand-in API server (stubs/, in place of the app's backend database):
 * accounts, catalogue, social graph, posts and orders. Nothing is kept across runs. Callers hold
 * the Db's monitor while they read or change it.
 */
final class Db {

    private static final SecureRandom RANDOM = new SecureRandom();
    private long lastId = 1000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Single sign-on tokens (Facebook / Google) of linked accounts, and those still unlinked. */
    final Map<String, String> socialTokens = new HashMap<>();
    final Map<String, String> pendingSocial = new HashMap<>();
    final Map<String, Store> stores = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Collection> collections = new LinkedHashMap<>();
    final Map<String, Save> saves = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Story> stories = new LinkedHashMap<>();
    final Map<String, Review> reviews = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Theme> themes = new ArrayList<>();
    final Map<String, String> collectionCategories = new LinkedHashMap<>();
    /** Product categories of the settings: slug to name. */
    final Map<String, String> productCategories = new LinkedHashMap<>();

    String id() {
        return String.valueOf(++lastId);
    }

    static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(User u, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.passwordHash = hash(password, u.salt);
    }

    static boolean checkPassword(User u, String password) {
        return u.passwordHash != null && password != null && u.passwordHash.equals(hash(password, u.salt));
    }

    User userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User u : users.values()) {
            if (login.equalsIgnoreCase(u.username) || login.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** A user by id, or by username. */
    User user(String idOrName) {
        User u = users.get(idOrName);
        if (u == null && idOrName != null) {
            for (User x : users.values()) {
                if (idOrName.equalsIgnoreCase(x.username)) {
                    return x;
                }
            }
        }
        return u;
    }

    Store store(String idOrName) {
        Store s = stores.get(idOrName);
        if (s == null && idOrName != null) {
            for (Store x : stores.values()) {
                if (idOrName.equalsIgnoreCase(x.name) || idOrName.equalsIgnoreCase(x.title) || idOrName.equalsIgnoreCase(x.domain)) {
                    return x;
                }
            }
        }
        return s;
    }

    Tag tagByName(String name, boolean create) {
        String n = name.toLowerCase(Locale.ROOT);
        for (Tag t : tags.values()) {
            if (t.name.equals(n)) {
                return t;
            }
        }
        if (!create) {
            return null;
        }
        Tag t = new Tag();
        t.id = id();
        t.name = n;
        tags.put(t.id, t);
        return t;
    }

    /** Saves of a collection, newest first. */
    List<Save> savesOf(Collection c) {
        List<Save> out = new ArrayList<>();
        for (Save s : saves.values()) {
            if (c.id.equals(s.collectionId)) {
                out.add(0, s);
            }
        }
        return out;
    }

    List<Save> savesOfProduct(String productId) {
        List<Save> out = new ArrayList<>();
        for (Save s : saves.values()) {
            if (productId.equals(s.productId)) {
                out.add(s);
            }
        }
        return out;
    }

    Save saveOf(String userId, String productId) {
        for (Save s : saves.values()) {
            if (s.userId.equals(userId) && s.productId.equals(productId)) {
                return s;
            }
        }
        return null;
    }

    void event(String actorId, String kind, String objType, String objId, String targetUserId) {
        Event e = new Event();
        e.id = id();
        e.actorId = actorId;
        e.kind = kind;
        e.objType = objType;
        e.objId = objId;
        e.targetUserId = targetUserId;
        e.date = new Date();
        events.add(e);
    }

    void dropEvents(String actorId, String kind, String objId) {
        events.removeIf(e -> e.actorId.equals(actorId) && e.kind.equals(kind) && objId.equals(e.objId));
    }

    static final class User {
        String id, username, email, fullName = "", gender = "unspecified", location = "", bio = "", url = "";
        String salt, passwordHash, storeId, resetToken;
        Integer birthYear;
        Date createdAt = new Date(), alertsSeen = new Date(0);
        boolean timelineOptin = true, fb, google, onboarded;
        long sessionCount;
        int avatarVersion;
        byte[] avatar;
        List<String> productCategories = new ArrayList<>(), priceCategories = new ArrayList<>();
        final Set<String> followers = new LinkedHashSet<>(), following = new LinkedHashSet<>();
        final Set<String> storesFollowed = new LinkedHashSet<>(), tagsFollowed = new LinkedHashSet<>();
        final Set<String> collectionsFollowed = new LinkedHashSet<>(), swipedLeft = new LinkedHashSet<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
        final Map<String, Boolean> pushSettings = new LinkedHashMap<>(), emailSettings = new LinkedHashMap<>();
    }

    static final class Store {
        String id, name, title, domain, category, shipsFrom, managerId;
        int priceTier;
        boolean independent, fulfilled;
        long freeShippingOverCents = 5000;
        Date createdAt = new Date();
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Variant {
        String id, size, color;
        long priceCents, salePriceCents;
        int stock;
    }

    static final class Product {
        String id, name, description = "", storeId, userId, url, currency = "USD", category, sub;
        String state = "active", originalSaveId;
        List<String> styles = new ArrayList<>();
        long priceCents, salePriceCents;
        boolean buyable, freeShipping;
        int views, buyClicks;
        Date createdAt = new Date(), updatedAt = new Date();
        final List<Variant> variants = new ArrayList<>();
    }

    static final class Collection {
        String id, userId, name, description = "", categoryId;
        Date createdAt = new Date(), updatedAt = new Date();
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Save {
        String id, userId, productId, collectionId, attributedUserId, attributedSaveId, commentId;
        Date createdAt = new Date();
    }

    /** A @user or #tag found in a text, with its character span. */
    static final class Mention {
        int start, end;
        String id;
    }

    static final class Comment {
        String id, userId, targetType, targetId, body;
        Date createdAt = new Date();
        List<Mention> users = new ArrayList<>(), tags = new ArrayList<>();
    }

    static final class Tag {
        String id, name;
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Story {
        String id, userId, publisherType, publisherId, body, collectionId;
        Date createdAt = new Date(), updatedAt = new Date();
        List<String> productIds = new ArrayList<>();
        List<Mention> users = new ArrayList<>(), tags = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>(), reposts = new LinkedHashSet<>();
    }

    static final class Review {
        String id, productId, userId, body;
        int score;
        Date updatedAt = new Date();
    }

    /** Something a user did; feeds and notifications are read from these. */
    static final class Event {
        String id, actorId, kind, objType, objId, targetUserId;
        Date date;
    }

    static final class Address {
        String recipientName, address1, city, stateCode, zipCode;
    }

    static final class Order {
        String id, userId, productId, variantId, subOrderId, ccType, last4, state = "cart";
        String returnReason, returnId;
        Address shipping, billing;
        Date createdAt = new Date(), placedAt;
        long subTotal, shippingCents, tax, total;
    }

    static final class Theme {
        String key, name, path;
        boolean style, comingSoon;
        final List<Theme> children = new ArrayList<>();
    }
}
