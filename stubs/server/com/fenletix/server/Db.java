package com.fenletix.server;

import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * In-memory data of the stand-in API server (stubs/, in place of the app's backend database):
 * accounts, catalogue, social graph, posts and orders. Nothing is kept across runs. Callers hold
 * the Db's monitor while they read or change it.
 */
final class Db {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Shared by every server in the process, so that no two servers give one id to different objects. */
    private static long lastId = 1000;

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
        synchronized (Db.class) {
            return String.valueOf(++lastId);
        }
    }

    static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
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

    private static <T> T first(java.util.Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    User userByLogin(String login) {
        return login == null ? null : first(users.values(), u -> login.equalsIgnoreCase(u.username) || login.equalsIgnoreCase(u.email));
    }

    /** A user by id, or by username. */
    User user(String idOrName) {
        return users.containsKey(idOrName) || idOrName == null ? users.get(idOrName)
                : first(users.values(), x -> idOrName.equalsIgnoreCase(x.username));
    }

    /** A store by id, name, title or domain. */
    Store store(String key) {
        return stores.containsKey(key) || key == null ? stores.get(key) : first(stores.values(),
                x -> key.equalsIgnoreCase(x.name) || key.equalsIgnoreCase(x.title) || key.equalsIgnoreCase(x.domain));
    }

    Tag tagByName(String name, boolean create) {
        String n = name.toLowerCase(Locale.ROOT);
        Tag t = first(tags.values(), x -> x.name.equals(n));
        if (t == null && create) {
            t = new Tag();
            t.id = id();
            t.name = n;
            tags.put(t.id, t);
        }
        return t;
    }

    /** Saves of a collection, newest first. */
    List<Save> savesOf(Collection c) {
        List<Save> out = savesOfProduct(null);
        out.removeIf(s -> !c.id.equals(s.collectionId));
        Collections.reverse(out);
        return out;
    }

    /** Saves of a product (all saves for null). */
    List<Save> savesOfProduct(String productId) {
        return saves.values().stream().filter(s -> productId == null || productId.equals(s.productId))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    Save saveOf(String userId, String productId) {
        return first(saves.values(), s -> s.userId.equals(userId) && s.productId.equals(productId));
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

    static final class User {
        String id, username, email, fullName = "", gender = "unspecified", location = "", bio = "", url = "";
        String salt, passwordHash, storeId, resetToken;
        Integer birthYear;
        Date createdAt = new Date(), alertsSeen = new Date(0);
        boolean timelineOptin = true, fb, google;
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
        boolean independent, fulfilled, approved = true;
        long freeShippingOverCents = 5000;
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Variant {
        String id, size, color;
        long priceCents, salePriceCents;
        int stock;
    }

    static final class Product {
        String id, name, description = "", storeId, userId, url, currency = "USD", category, sub;
        String state = "active", originalSaveId, imageUrl;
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
        /** How many pictures the reviewer added; served as images/review/{n}-{id}. */
        int score, pictures;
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
        String returnReason, returnId, trackingCompany, trackingNumber, trackingUrl;
        Address shipping, billing;
        Date createdAt = new Date(), placedAt;
        long subTotal, shippingCents, tax, total;
    }

    static final class Theme {
        String key, name, path;
        boolean style, comingSoon, builtIn;
        final List<Theme> children = new ArrayList<>();
    }
}
