/*
 * Registers this server's social and account routes on the given ApiServer when constructed,
 * grouped into accounts, people, collections, posts and feeds. Each handler reads the request
 * through Req, then reads or changes the in-memory Db it gets from Routes, and answers with JSON
 * built by the view helpers. Sign-in and sign-up create a session token in db.tokens. A social
 * token that matches no account is parked in db.pendingSocial until sign-up links it. Saves,
 * stories, likes, reposts, mentions and comments record events through db.event. The feed and
 * comment routes are paged through server.page.
 */
package com.fenletix.server;

import com.fenletix.server.ApiServer.ApiError;
import com.fenletix.server.ApiServer.Req;
import com.fenletix.server.Db.Collection;
import com.fenletix.server.Db.Comment;
import com.fenletix.server.Db.Event;
import com.fenletix.server.Db.Mention;
import com.fenletix.server.Db.Product;
import com.fenletix.server.Db.Save;
import com.fenletix.server.Db.Store;
import com.fenletix.server.Db.Story;
import com.fenletix.server.Db.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.fenletix.server.ApiServer.arr;
import static com.fenletix.server.ApiServer.o;

/**
 * The stand-in server's accounts, users, follows, collections and saves, stories and comments,
 * feeds, notifications and settings.
 */
final class SocialRoutes extends Routes {

    private static final String[][] NOTIFICATION_SETTINGS = {
            {"follows", "New followers", "Someone starts following you or your collection"},
            {"comments", "Comments", "Someone comments on your product, save or story"},
            {"mentions", "Mentions", "Someone mentions you with @"},
            {"likes", "Likes and reposts", "Someone likes or reposts your story"},
            {"saves", "Saves", "Someone saves your product"},
            {"news", "News and offers", "Sales and picks for you"}};

    SocialRoutes(ApiServer s) {
        super(s);
        accounts(s);
        people(s);
        collections(s);
        posts(s);
        feeds(s);
    }

    private void accounts(ApiServer s) {
        s.on("POST", "users/sign_in", false, r -> {
            String p = r.el("user_login") != null ? "user_login." : "";
            User u = db.userByLogin(r.s(p + "username_or_email"));
            if (u == null || !Db.checkPassword(u, r.s(p + "password"))) {
                throw new ApiError(403, "Invalid username, email or password");
            }
            return session(u);
        });
        s.on("POST", "users", false, r -> {
            String social = r.s("fb.access_token");
            String username = r.need("user.username", "Username");
            String email = r.need("user.email", "Email");
            String password = r.s("user.password");
            List<String> errors = accountErrors(username, email, null);
            if (social == null && (password == null || password.length() < 6)) {
                errors.add("Password must be at least 6 characters");
            }
            if (social != null && db.socialTokens.containsKey(social)) {
                errors.add("This account is already connected");
            }
            check(errors);
            User u = new User();
            u.id = db.id();
            u.username = username;
            u.email = email.trim();
            if (password != null && !password.isEmpty()) {
                db.setPassword(u, password);
            }
            u.gender = gender(r.s("user.profile_attributes.gender"), "unspecified");
            String age = r.s("user.profile_attributes.age");
            if (age != null && age.matches("\\d{1,3}")) {
                u.birthYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age);
            }
            if (social != null) {
                link(u, social, db.pendingSocial.getOrDefault(social, "fb"));
            }
            for (String[] n : NOTIFICATION_SETTINGS) {
                u.pushSettings.put(n[0], true);
                u.emailSettings.put(n[0], true);
            }
            db.users.put(u.id, u);
            return session(u);
        });
        s.on("POST", "users/connect_with_fb", false, r -> connect(r, "fb"));
        s.on("POST", "users/connect_with_google", false, r -> connect(r, "google"));
        s.on("PUT|POST", "users/me/fb_access_token", true, r -> {
            link(r.user, r.need("fb_access_token", "Facebook token"), "fb");
            return v.user(r.user, r.user);
        });
        s.on("GET", "registration/lookup", false, r -> {
            String error = usernameError(r.q("username") == null ? "" : r.q("username"), r.user);
            return o("success", error == null, "error", error);
        });
        s.on("POST", "passwords/reset", false, r -> {
            User u = db.userByLogin(r.need("email", "Email"));
            if (u == null || !u.email.equalsIgnoreCase(r.s("email").trim())) {
                throw new ApiError(404, "No account uses that email");
            }
            u.resetToken = Db.token();
            return o("message", "We sent password reset instructions to " + u.email);
        });
        s.on("PUT", "users", true, r -> updateUser(r, r.user));
        s.on("POST|PUT", "users/me/avatar", true, r -> {
            byte[] avatar = r.files.get("avatar");
            if (avatar == null || avatar.length == 0) {
                throw new ApiError(422, "No avatar file was sent");
            }
            r.user.avatar = avatar;
            r.user.avatarVersion++;
            return v.user(r.user, r.user);
        });
        s.on("GET", "users/me/notification_settings", true, r -> notificationSettings(r.user));
        s.on("POST|PUT", "users/me/notification_settings", true, r -> {
            for (String kind : new String[]{"push_notifications", "email_notifications"}) {
                JsonElement list = r.el(kind);
                if (list == null || !list.isJsonArray()) {
                    continue;
                }
                Map<String, Boolean> target = kind.startsWith("push") ? r.user.pushSettings : r.user.emailSettings;
                for (JsonElement e : list.getAsJsonArray()) {
                    String id = e.getAsJsonObject().get("id").getAsString();
                    if (!target.containsKey(id)) {
                        throw new ApiError(422, "Unknown notification setting " + id);
                    }
                    target.put(id, e.getAsJsonObject().get("value").getAsBoolean());
                }
            }
            return notificationSettings(r.user);
        });
        s.on("POST|PUT", "users/me/push_token", true, r -> {
            r.user.pushTokens.add(r.need("token", "Token"));
            return o("status", "ok");
        });
        s.on("POST", "analytics/sessions/create", false, r -> {
            if (r.user != null) {
                r.user.sessionCount++;
            }
            return o("status", "ok");
        });
        s.on("POST", "analytics/opened_push_notification", false, r -> o("status", "ok", "campaign", r.q("campaign")));
    }

    private JsonObject session(User u) {
        String token = Db.token();
        db.tokens.put(token, u.id);
        return o("auth_token", token, "me", v.user(u, u));
    }

    private void link(User u, String token, String provider) {
        db.socialTokens.put(token, u.id);
        db.pendingSocial.remove(token);
        if (provider.equals("google")) {
            u.google = true;
        } else {
            u.fb = true;
        }
    }

    /** Signs in the account a Facebook / Google token (or the Google email) belongs to, else hands back sign-up data. */
    private JsonObject connect(Req r, String provider) {
        String token = r.need("access_token", "Access token");
        String email = r.s("email");
        User u = db.users.get(db.socialTokens.get(token));
        if (u == null && email != null && provider.equals("google")) {
            u = db.userByLogin(email.trim());
        }
        if (u != null) {
            link(u, token, provider);
            JsonObject session = session(u);
            session.add("session_created_response", session.deepCopy());
            return session;
        }
        db.pendingSocial.put(token, provider);
        String local = email == null || !email.contains("@") ? "" : email.substring(0, email.indexOf('@'));
        String base = local.replaceAll("[^A-Za-z0-9_]", "");
        base = base.length() < 3 ? "user" + base : base;
        String suggested = base;
        for (int i = 1; db.user(suggested) != null; i++) {
            suggested = base + i;
        }
        String first = local.isEmpty() ? "" : Character.toUpperCase(local.charAt(0)) + local.substring(1).split("[._+-]")[0];
        JsonObject data = o("email", email == null ? "" : email, "gender", "unspecified", "first_name", first,
                "suggested_username", suggested, "access_token", token);
        JsonObject out = data.deepCopy();
        out.add("fb_signup_data", data);
        return out;
    }

    private String usernameError(String username, User self) {
        if (!username.matches("[A-Za-z0-9_]{3,30}")) {
            return "Username must be 3 to 30 letters, digits or underscores";
        }
        User other = db.user(username);
        return other != null && other != self || username.equalsIgnoreCase("me") ? "Username is already taken" : null;
    }

    /** What is wrong with a new username or email (null when unchanged). */
    private List<String> accountErrors(String username, String email, User self) {
        List<String> errors = new ArrayList<>();
        if (username != null && (self == null || !username.equals(self.username)) && usernameError(username, self) != null) {
            errors.add(usernameError(username, self));
        }
        if (email != null && !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("Email is not valid");
        } else if (email != null && db.userByLogin(email.trim()) != null && db.userByLogin(email.trim()) != self) {
            errors.add("Email is already taken");
        }
        return errors;
    }

    private static void check(List<String> errors) {
        if (!errors.isEmpty()) {
            throw new ApiError(422, errors.toArray(new String[0]));
        }
    }

    private static String or(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static String gender(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        String g = value.toLowerCase(Locale.ROOT);
        if (!g.equals("female") && !g.equals("male") && !g.equals("unspecified")) {
            throw new ApiError(422, "Gender must be female, male or unspecified");
        }
        return g;
    }

    private JsonObject updateUser(Req r, User u) {
        String p = r.el("user") != null ? "user." : "";
        String username = r.s(p + "username"), email = r.s(p + "email"), password = r.s(p + "password");
        List<String> errors = accountErrors(username, email, u);
        if (password != null) {
            String confirmation = r.s(p + "password_confirmation");
            if (password.length() < 6) {
                errors.add("Password must be at least 6 characters");
            } else if (confirmation != null && !confirmation.equals(password)) {
                errors.add("Password confirmation doesn't match");
            } else if (u.passwordHash != null && !Db.checkPassword(u, r.s(p + "current_password"))) {
                errors.add("Current password is wrong");
            }
        }
        check(errors);
        u.gender = gender(r.s(p + "gender"), u.gender);
        u.username = or(username, u.username);
        u.email = email != null ? email.trim() : u.email;
        if (password != null) {
            db.setPassword(u, password);
        }
        u.bio = or(r.s(p + "bio"), u.bio);
        u.location = or(r.s(p + "location"), u.location);
        u.fullName = or(r.s(p + "full_name"), u.fullName);
        u.url = or(r.s(p + "url"), u.url);
        u.timelineOptin = r.s(p + "timeline_optin") != null ? r.flag(p + "timeline_optin") : u.timelineOptin;
        if (r.el(p + "product_categories") != null) {
            u.productCategories = strings(r.el(p + "product_categories"));
        }
        if (r.el(p + "price_categories") != null) {
            u.priceCategories = strings(r.el(p + "price_categories"));
        }
        return v.user(u, u);
    }

    private static JsonObject notificationSettings(User u) {
        JsonArray push = new JsonArray(), email = new JsonArray();
        for (String[] n : NOTIFICATION_SETTINGS) {
            push.add(o("id", n[0], "title", n[1], "description", n[2], "value", !Boolean.FALSE.equals(u.pushSettings.get(n[0]))));
            email.add(o("id", n[0], "title", n[1], "description", n[2], "value", !Boolean.FALSE.equals(u.emailSettings.get(n[0]))));
        }
        return o("push_notifications", push, "email_notifications", email);
    }

    private void people(ApiServer s) {
        s.on("GET", "users/:id", false, r -> v.user(r.userParam("id"), r.user));
        s.on("GET", "users/:id/followers", false, r -> pageUsers(r, users(r.userParam("id").followers)));
        s.on("GET", "users/:id/following", false, r -> pageUsers(r, users(r.userParam("id").following)));
        s.on("GET", "users/:id/following/stores", false, r -> server.page(r,
                reversed(r.userParam("id").storesFollowed.stream().map(db.stores::get).collect(Collectors.toList())),
                "stores", x -> v.store(x, r.user)));
        s.on("GET", "users/:id/products", false, r -> pageProducts(r, savedBy(r.userParam("id"))));
        s.on("GET", "users/:id/managed_stores", false, r -> {
            User u = r.userParam("id");
            return o("stores", arr(where(db.stores.values(), st -> u.id.equals(st.managerId)), st -> v.store(st, r.user)));
        });
        s.on("GET", "users/:id/followed", true, r -> {
            User u = r.userParam("id");
            return o("result", u.followers.contains(r.user.id), "follows_you", r.user.followers.contains(u.id), "blocked", false);
        });
        s.on("GET", "users/:id/stories", false, r -> {
            User u = r.userParam("id");
            List<Object[]> rows = new ArrayList<>();
            for (Story st : db.stories.values()) {
                if (st.userId.equals(u.id)) {
                    rows.add(0, new Object[]{st, null});
                } else if (st.reposts.contains(u.id)) {
                    rows.add(0, new Object[]{st, u});
                }
            }
            return server.page(r, rows, "stories", x -> v.story((Story) x[0], r.user, (User) x[1]));
        });
        s.on("PUT|POST", "users/me/followers", true, r -> followUser(r.user, r.userParam2(r.need("user_id", "User")), true));
        s.on("DELETE", "users/me/followers/:uid", true, r -> followUser(r.user, r.userParam("uid"), false));
        s.on("POST", "follows/bulk", true, r -> {
            JsonElement list = r.el("followed_objects");
            int count = 0;
            for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
                String type = e.getAsJsonObject().get("object_type").getAsString();
                String id = e.getAsJsonObject().get("id").getAsString();
                if (type.equals("User") && !id.equals(r.user.id)) {
                    followUser(r.user, r.userParam2(id), true);
                } else if (type.equals("Store")) {
                    followStore(r.user, store(id), true);
                } else if (type.equals("Tag")) {
                    followTag(r.user, tag(id), true);
                } else if (type.equals("Collection")) {
                    followCollection(r.user, collection(id), true);
                } else {
                    continue;
                }
                count++;
            }
            return o("followed_count", count);
        });
        s.on("GET", "users/me/friends", true, r -> {
            List<User> friends = where(users(r.user.following), u -> u.following.contains(r.user.id));
            return o("friends", arr(friends, u -> v.user(u, r.user)));
        });
        s.on("GET", "users/me/fb_friends", true, r -> {
            List<User> friends = where(db.users.values(), u -> r.user.fb && u.fb && u != r.user);
            return server.page(r, friends, "users", u -> o("id", u.id, "object_type", "FbFriend",
                    "follows", u.followers.contains(r.user.id), "user", v.user(u, r.user),
                    "fb_user", o("name", u.fullName.isEmpty() ? u.username : u.fullName)));
        });
        s.on("POST", "contacts/search", true, r -> {
            JsonArray out = new JsonArray();
            JsonElement list = r.el("contacts");
            for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String email = c.has("email") && !c.get("email").isJsonNull() ? c.get("email").getAsString() : null;
                User u = email == null ? null : db.userByLogin(email.trim());
                if (u != null && u.email.equalsIgnoreCase(email.trim())) {
                    out.add(o("id", u.id, "object_type", "Contact", "contact_id", c.get("contact_id"), "email", email,
                            "record_type", 0, "primary", true, "invited", false, "user", v.user(u, r.user)));
                }
            }
            return o("contacts", out);
        });
        s.on("GET", "tags/show", false, r -> {
            Db.Tag t = db.tagByName(r.need("name", "Name").replaceFirst("^#", ""), false);
            if (t == null) {
                throw notFound("Tag");
            }
            return v.tag(t, r.user);
        });
        s.on("GET", "tags/:id", false, r -> {
            Db.Tag t = tag(r.p("id"));
            JsonObject out = pageProducts(r, taggedWith(t));
            merge(out, v.tag(t, r.user));
            out.add("hash_tag", v.tag(t, r.user));
            return out;
        });
        s.on("POST|PUT", "tags/:id/followers", true, r -> followTag(r.user, tag(r.p("id")), true));
        s.on("DELETE", "tags/:id/followers", true, r -> followTag(r.user, tag(r.p("id")), false));
        s.on("GET", "tags/:id/followers", false, r -> pageUsers(r, users(tag(r.p("id")).followers)));
    }

    private void collections(ApiServer s) {
        s.on("POST", "users/me/collections", true, r -> {
            Collection c = new Collection();
            c.id = db.id();
            c.userId = r.user.id;
            editCollection(r, c, "");
            db.collections.put(c.id, c);
            JsonObject out = v.collection(c, r.user, 4);
            return out;
        });
        s.on("POST|PUT", "users/me/collections/:id", true, r -> {
            Collection c = ownCollection(r);
            editCollection(r, c, r.el("collection") != null ? "collection." : "");
            c.updatedAt = now();
            return v.collection(c, r.user, 4);
        });
        s.on("DELETE", "users/me/collections/:id", true, r -> {
            Collection c = ownCollection(r);
            db.saves.values().removeIf(x -> x.collectionId.equals(c.id));
            db.collections.remove(c.id);
            for (User u : db.users.values()) {
                u.collectionsFollowed.remove(c.id);
            }
            return o("status", "ok");
        });
        s.on("GET", "users/:id/collections/preview", false, r -> o("collections", arr(collectionsOf(r.userParam("id")), c -> v.collection(c, r.user, 4))));
        s.on("GET", "users/:id/collections/paginated_preview", false,
                r -> server.page(r, collectionsOf(r.userParam("id")), "collections", c -> v.collection(c, r.user, 4)));
        s.on("GET", "users/:id/collections/:cid", false, r -> {
            Collection c = userCollection(r);
            JsonObject out = pageProducts(r, db.savesOf(c).stream().map(x -> db.products.get(x.productId)).collect(Collectors.toList()));
            JsonObject col = v.collection(c, r.user, 0);
            merge(out, col);
            out.add("collection", col);
            return out;
        });
        s.on("GET", "collections", false, r -> {
            String key = r.need("slug_or_id", "Collection");
            User owner = r.q("username") == null ? null : db.user(r.q("username"));
            List<Collection> hits = where(db.collections.values(), c -> (c.id.equals(key) || Views.slug(c.name).equals(Views.slug(key)))
                    && (owner == null || owner.id.equals(c.userId)));
            return v.collection(found(hits.isEmpty() ? null : hits.get(0), "Collection"), r.user, 4);
        });
        s.on("GET", "collections/categories", false, r -> {
            JsonArray out = new JsonArray();
            db.collectionCategories.forEach((id, name) -> out.add(o("id", id, "name", name)));
            return o("categories", out);
        });
        s.on("POST|PUT", "users/:id/collections/:cid/followers", true, r -> followCollection(r.user, userCollection(r), true));
        s.on("DELETE", "users/:id/collections/:cid/followers", true, r -> followCollection(r.user, userCollection(r), false));
        s.on("GET", "users/:id/collections/:cid/followers", false, r -> pageUsers(r, users(userCollection(r).followers)));
        s.on("PUT|POST", "users/me/collections/:cid/products_response", true, r -> {
            Collection c = ownCollection2(r.p("cid"), r.user);
            Product p = product(r.need("product_id", "Product"));
            for (Save x : where(db.savesOf(c), x -> x.productId.equals(p.id))) {
                return v.save(x, r.user);
            }
            Save save = newSave(r.user, p, c);
            Save from = r.s("attributed_save_id") == null ? null : db.saves.get(r.s("attributed_save_id"));
            save.attributedSaveId = from == null ? null : from.id;
            save.attributedUserId = from != null ? from.userId : db.users.containsKey(r.s("attributed_user_id")) ? r.s("attributed_user_id") : null;
            if (r.s("comment") != null && !r.s("comment").isBlank()) {
                save.commentId = addComment(r.user, "Save", save.id, r.s("comment"), null).id;
            }
            db.event(r.user.id, save.attributedUserId != null ? "resave" : "save", "Save", save.id,
                    save.attributedUserId != null ? save.attributedUserId : p.userId);
            return v.save(save, r.user);
        });
        s.on("DELETE", "users/me/products/:pid", true, r -> {
            Product p = product(r.p("pid"));
            boolean had = db.saves.values().removeIf(x -> x.userId.equals(r.user.id) && x.productId.equals(p.id));
            if (r.user.id.equals(p.userId)) {
                p.state = "hidden";
            } else if (!had) {
                throw new ApiError(404, "You haven't saved this product");
            }
            return o("status", "ok", "product_id", p.id);
        });
        s.on("DELETE", "users/me/collections/:cid/products/:pid", true, r -> {
            Collection c = ownCollection2(r.p("cid"), r.user);
            if (!db.saves.values().removeIf(x -> x.collectionId.equals(c.id) && x.productId.equals(r.p("pid")))) {
                throw new ApiError(404, "The product is not in this collection");
            }
            return o("status", "ok", "product_id", r.p("pid"));
        });
        s.on("GET", "saves/:id", false, r -> v.save(saveParam(r), r.user));
        s.on("GET", "saves/:id/resavers", false, r -> {
            Save save = saveParam(r);
            return pageUsers(r, users(where(db.saves.values(), x -> save.id.equals(x.attributedSaveId)).stream()
                    .map(x -> x.userId).collect(Collectors.toCollection(LinkedHashSet::new))));
        });
        s.on("GET", "products/:id/original_save", false, r -> {
            Product p = product(r.p("id"));
            List<Save> all = db.savesOfProduct(p.id);
            Save save = p.originalSaveId != null && db.saves.containsKey(p.originalSaveId) ? db.saves.get(p.originalSaveId)
                    : found(all.isEmpty() ? null : all.get(0), "Save");
            return v.save(save, r.user);
        });
        s.on("GET", "products/:id/savers", false, r -> {
            return pageUsers(r, users(db.savesOfProduct(product(r.p("id")).id).stream().map(x -> x.userId)
                    .collect(Collectors.toCollection(LinkedHashSet::new))));
        });
    }

    private Save saveParam(Req r) {
        return found(db.saves.get(r.p("id")), "Save");
    }

    private void editCollection(Req r, Collection c, String p) {
        String name = r.s(p + "name");
        if (c.name == null || name != null) {
            name = r.need(p + "name", "Name");
            String slug = Views.slug(name);
            if (db.collections.values().stream().anyMatch(x -> x != c && x.userId.equals(c.userId) && Views.slug(x.name).equals(slug))) {
                throw new ApiError(422, "You already have a collection named " + name);
            }
            c.name = name;
        }
        String description = r.s(p + "collection_description") != null ? r.s(p + "collection_description") : r.s(p + "description");
        c.description = description != null ? description : c.description;
        String category = r.s(p + "collection_category_id");
        if (category != null && !db.collectionCategories.containsKey(category)) {
            throw new ApiError(422, "Unknown collection category");
        }
        c.categoryId = category != null ? category : c.categoryId;
    }

    private Collection ownCollection(Req r) {
        return ownCollection2(r.p("id"), r.user);
    }

    private Collection ownCollection2(String id, User u) {
        Collection c = collection(id);
        if (!c.userId.equals(u.id)) {
            throw new ApiError(403, "This collection is not yours");
        }
        return c;
    }

    private Collection userCollection(Req r) {
        Collection c = collection(r.p("cid"));
        if (!c.userId.equals(r.userParam("id").id)) {
            throw notFound("Collection");
        }
        return c;
    }

    private List<Collection> collectionsOf(User u) {
        List<Collection> out = where(db.collections.values(), c -> c.userId.equals(u.id));
        out.sort((a, b) -> b.updatedAt.compareTo(a.updatedAt));
        return out;
    }

    private void posts(ApiServer s) {
        s.on("POST", "stories", true, r -> {
            Story st = new Story();
            st.id = db.id();
            st.userId = r.user.id;
            st.body = r.s("body") == null ? "" : r.s("body").trim();
            String publisherType = r.s("publisher_type");
            if ("Store".equals(publisherType)) {
                Store store = store(r.need("publisher_id", "Publisher"));
                if (!r.user.id.equals(store.managerId)) {
                    throw new ApiError(403, "You don't manage this store");
                }
                st.publisherType = "Store";
                st.publisherId = store.id;
            } else {
                st.publisherType = "User";
                st.publisherId = r.user.id;
            }
            JsonElement products = r.el("products");
            for (JsonElement e : products == null ? new JsonArray() : products.getAsJsonArray()) {
                JsonObject up = e.getAsJsonObject();
                boolean selected = !up.has("selected") || up.get("selected").getAsBoolean();
                JsonElement pe = up.get("product");
                String pid = pe == null ? null : pe.isJsonObject() ? pe.getAsJsonObject().get("id").getAsString() : pe.getAsString();
                if (selected && pid != null) {
                    st.productIds.add(product(pid).id);
                }
            }
            if (r.s("collection_id") != null) {
                st.collectionId = collection(r.s("collection_id")).id;
            }
            if (st.body.isEmpty() && st.productIds.isEmpty()) {
                throw new ApiError(422, "A story needs some text or a product");
            }
            mentions(st.body, st.users, st.tags);
            db.stories.put(st.id, st);
            db.event(r.user.id, "story", "Story", st.id, null);
            for (Mention m : st.users) {
                db.event(r.user.id, "mention", "Story", st.id, m.id);
            }
            return v.story(st, r.user, null);
        });
        s.on("GET", "stories/holidays", false, r -> {
            List<Story> featured = new ArrayList<>(db.stories.values());
            featured.sort(Comparator.comparingInt((Story x) -> x.likes.size() + x.reposts.size())
                    .thenComparing(x -> x.createdAt).reversed());
            return server.page(r, featured, "stories", x -> v.story(x, r.user, null));
        });
        s.on("GET", "stories/:id", false, r -> v.story(story(r), r.user, null));
        s.on("DELETE", "stories/:id", true, r -> {
            Story st = story(r);
            if (!st.userId.equals(r.user.id)) {
                throw new ApiError(403, "This story is not yours");
            }
            db.stories.remove(st.id);
            db.comments.values().removeIf(c -> c.targetType.equals("Story") && c.targetId.equals(st.id));
            return o("status", "ok");
        });
        for (String kind : new String[]{"likes", "republishes"}) {
            boolean like = kind.equals("likes");
            s.on("POST|PUT", "stories/:id/" + kind, true, r -> {
                Story st = story(r);
                if ((like ? st.likes : st.reposts).add(r.user.id)) {
                    db.event(r.user.id, like ? "like" : "repost", "Story", st.id, st.userId);
                }
                return storyCounts(st, r.user);
            });
            s.on("DELETE", "stories/:id/" + kind, true, r -> {
                Story st = story(r);
                (like ? st.likes : st.reposts).remove(r.user.id);
                return storyCounts(st, r.user);
            });
            s.on("GET", "stories/:id/" + kind, false, r -> pageUsers(r, users(like ? story(r).likes : story(r).reposts)));
        }
        s.on("POST|PUT", "products/:id/comments", true, r -> {
            Product p = product(r.p("id"));
            return v.comment(addComment(r.user, "Product", p.id, r.s("comment"), p.userId), r.user);
        });
        s.on("POST|PUT", "saves/:id/comments", true, r -> {
            Save save = saveParam(r);
            return v.comment(addComment(r.user, "Save", save.id, r.s("comment"), save.userId), r.user);
        });
        s.on("POST|PUT", "stories/:id/comments", true, r -> {
            Story st = story(r);
            return v.comment(addComment(r.user, "Story", st.id, r.s("comment"), st.userId), r.user);
        });
        s.on("GET", "products/:id/comments", false, r -> comments(r, "Product", product(r.p("id")).id));
        s.on("GET", "saves/:id/comments", false, r -> comments(r, "Save", saveParam(r).id));
        s.on("GET", "stories/:id/comments", false, r -> comments(r, "Story", story(r).id));
    }

    private Story story(Req r) {
        Story st = db.stories.get(r.p("id"));
        if (st == null) {
            throw notFound("Story");
        }
        return st;
    }

    private static JsonObject storyCounts(Story st, User me) {
        return o("likes_count", st.likes.size(), "liked", st.likes.contains(me.id),
                "republishes_count", st.reposts.size(), "reposted", st.reposts.contains(me.id));
    }

    /**
     * Comments newest first (the client turns each page over and puts older pages above), with the
     * people one may @mention: the commenters and whom the caller follows. A product's comments
     * take in those on its original save, which the client shows under the product.
     */
    private JsonObject comments(Req r, String type, String id) {
        List<Comment> list = new ArrayList<>();
        Set<String> suggestions = new LinkedHashSet<>();
        String originalSave = type.equals("Product") ? db.products.get(id).originalSaveId : null;
        for (Comment c : db.comments.values()) {
            if (c.targetType.equals(type) && c.targetId.equals(id) || c.targetType.equals("Save") && c.targetId.equals(originalSave)) {
                list.add(0, c);
                suggestions.add(c.userId);
            }
        }
        if (r.user != null) {
            suggestions.addAll(r.user.following);
            suggestions.remove(r.user.id);
        }
        JsonObject out = server.page(r, list, "comments", c -> v.comment(c, r.user));
        out.add("suggestions", arr(users(suggestions), u -> v.user(u, r.user)));
        return out;
    }

    private void feeds(ApiServer s) {
        s.on("GET", "users/me/activity_feed/unified", true, r -> server.page(r, magicFeed(r.user, false), "items", p -> v.product(p, r.user)));
        s.on("GET", "users/me/activity_feed/swipe", true,
                r -> server.page(r, magicFeed(r.user, true), "items", p -> o("id", p.id, "object_type", "SwipeToSaveItem",
                        "product", v.product(p, r.user))));
        s.on("GET", "users/me/activity_feed/grid", true, r -> {
            List<Save> grid = reversed(where(db.saves.values(), x -> r.user.following.contains(x.userId)
                    || r.user.collectionsFollowed.contains(x.collectionId)));
            return server.page(r, grid, "items", x -> o("id", x.id, "object_type", "FeedGridItem",
                    "message", db.users.get(x.userId).username + " saved to " + db.collections.get(x.collectionId).name,
                    "product", v.product(db.products.get(x.productId), r.user),
                    "collection", v.collection(db.collections.get(x.collectionId), r.user, 0),
                    "typed_object", v.user(db.users.get(x.userId), r.user)));
        });
        s.on("GET", "users/me/activity_feed/news", true, r -> server.page(r, v.news(r.user), "feed_items", e -> v.feedItem(e, r.user)));
        s.on("POST", "users/me/magic_feed/swipe_left", true, r -> {
            List<String> ids = strings(r.el("product_ids"));
            for (String id : ids) {
                r.user.swipedLeft.add(product(id).id);
            }
            return o("status", "ok", "skipped", ids.size());
        });
        s.on("GET", "users/me/notifications", true, r -> {
            List<Event> list = v.notifications(r.user);
            JsonObject out = server.page(r, list, "notifications", e -> v.notification(e, r.user));
            r.user.alertsSeen = new Date();
            return out;
        });
        s.on("GET", "settings", false, r -> {
            JsonArray categories = new JsonArray();
            db.productCategories.forEach((slug, name) -> categories.add(o("id", slug, "name", name, "slug", slug, "active", true)));
            JsonArray reports = arr(List.of("Spam", "Offensive", "Wrong information"), x -> o("id", Views.slug(x), "name", x));
            return o("use_cdn_for_store_products", "false", "use_cdn_for_comments", "false", "prefill_bitmap_pool", "false",
                    "profile_default_tab", "collections", "reuse_product_processing_images", "true", "send_skip_events", "true",
                    "send_skip_events_buffer_size", "5", "branch_enabled", "false", "current_version", server.currentVersion, "client", "android",
                    "min_supported_version", server.minSupportedVersion, "update_message_title", "Update available",
                    "update_message_body", "A newer version of the app is available.", "force_update_message_title", "Update required",
                    "force_update_message_body", "This version is no longer supported. Please update.", "popup_type", "none",
                    "categories", categories, "store_campaign_overrides", new JsonArray(),
                    "reports", o("Product", reports, "Comment", reports));
        });
    }

    /**
     * The home feed: products from followed stores, collections and tags and saved by followed
     * people, newest reason first; then the most popular rest. The swipe form leaves out what the
     * user saved or skipped.
     */
    private List<Product> magicFeed(User u, boolean swipe) {
        List<Product> out = reversed(where(db.saves.values(), x -> u.following.contains(x.userId)
                || u.collectionsFollowed.contains(x.collectionId)).stream().map(x -> db.products.get(x.productId))
                .collect(Collectors.toList()));
        List<Product> rest = activeProducts();
        rest.sort(newest());
        out.addAll(where(rest, p -> p.storeId != null && u.storesFollowed.contains(p.storeId)));
        for (String tagId : u.tagsFollowed) {
            out.addAll(taggedWith(db.tags.get(tagId)));
        }
        rest.sort(popular());
        out.addAll(rest);
        return where(new LinkedHashSet<>(out), p -> "active".equals(p.state) && !u.swipedLeft.contains(p.id)
                && !(swipe && db.saveOf(u.id, p.id) != null));
    }
}
