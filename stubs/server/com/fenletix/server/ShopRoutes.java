package com.fenletix.server;

import com.fenletix.server.ApiServer.ApiError;
import com.fenletix.server.ApiServer.Req;
import com.fenletix.server.Db.Address;
import com.fenletix.server.Db.Collection;
import com.fenletix.server.Db.Order;
import com.fenletix.server.Db.Product;
import com.fenletix.server.Db.Review;
import com.fenletix.server.Db.Save;
import com.fenletix.server.Db.Store;
import com.fenletix.server.Db.Theme;
import com.fenletix.server.Db.User;
import com.fenletix.server.Db.Variant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.fenletix.server.ApiServer.arr;
import static com.fenletix.server.ApiServer.o;

/**
 * The stand-in server's stores and products, posting from the web, search, top lists, themes,
 * onboarding, reviews and sales, and orders with their own shipping, tax and address rules.
 */
final class ShopRoutes extends Routes {

    /** Flat shipping below the store's free-shipping threshold. */
    static final long SHIPPING_CENTS = 695;
    private static final Map<String, Integer> TAX_BASIS_POINTS = Map.of("CA", 725, "NY", 400, "TX", 625, "WA", 650,
            "IL", 625, "FL", 600, "OR", 0, "MT", 0, "NH", 0, "DE", 0);
    private static final int DEFAULT_TAX_BASIS_POINTS = 500;
    private static final Set<String> STATES = new LinkedHashSet<>(Arrays.asList(("AL AK AZ AR CA CO CT DE DC FL GA HI ID IL "
            + "IN IA KS KY LA ME MD MA MI MN MS MO MT NE NV NH NJ NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY").split(" ")));
    private static final String[][] RETURN_REASONS = {{"too_small", "Too small"}, {"too_big", "Too big"},
            {"not_as_described", "Not as described"}, {"damaged", "Arrived damaged"}, {"changed_mind", "Changed my mind"}};

    ShopRoutes(ApiServer s) {
        super(s);
        stores(s);
        products(s);
        lists(s);
        orders(s);
    }

    private void stores(ApiServer s) {
        s.on("GET", "stores", false, r -> v.store(store(r.need("name", "Store name")), r.user));
        s.on("GET", "stores/:id/followed", true, r -> o("result", store(r.p("id")).followers.contains(r.user.id)));
        s.on("POST|PUT", "stores/:id/followers", true, r -> followStore(r.user, store(r.p("id")), true));
        s.on("DELETE", "stores/:id/followers", true, r -> followStore(r.user, store(r.p("id")), false));
        s.on("GET", "stores/:id/followers", false, r -> pageUsers(r, users(store(r.p("id")).followers)));
        s.on("GET", "stores/:id/products", false, r -> {
            Store st = store(r.p("id"));
            JsonObject out = pageProducts(r, filter(r, v.productsOf(st)));
            JsonObject json = v.store(st, r.user);
            merge(out, json);
            out.add("store", json);
            return out;
        });
        s.on("GET", "stores/:id/policies", false, r -> o("policies", policies(store(r.p("id")))));
        s.on("GET", "top/stores", false, r -> pageStores(r, topStores(r, false)));
        s.on("GET", "stores/independent", false, r -> pageStores(r, topStores(r, true)));
        s.on("GET", "top/people", false, r -> pageUsers(r, topPeople(r.user, r.q("gender"))));
    }

    private JsonObject pageStores(Req r, List<Store> stores) {
        return server.page(r, stores, "stores", st -> v.store(st, r.user));
    }

    private JsonObject policies(Store st) {
        return o("return_policy", "Returns accepted within 30 days of delivery, unworn and with tags.",
                "estimated_delivery_time", st.fulfilled ? "3-5 business days" : "5-8 business days",
                "ships_from", st.shipsFrom, "sizing_chart_images", "women".equals(st.category) || "men".equals(st.category)
                        ? arr(List.of(st.id), id -> server.images("size_chart", id)) : new JsonArray());
    }

    /** Stores by follower count, then product count; filtered by price tier (p) and category. */
    private List<Store> topStores(Req r, boolean independent) {
        List<Store> out = where(db.stores.values(), st -> (!independent || st.independent)
                && (r.q("p") == null || r.q("p").equals(String.valueOf(st.priceTier)))
                && (r.q("category") == null || r.q("category").equals(st.category)));
        out.sort(Comparator.comparingInt((Store st) -> st.followers.size()).thenComparingInt(st -> v.productsOf(st).size()).reversed());
        return out;
    }

    private List<User> topPeople(User me, String gender) {
        List<User> out = where(db.users.values(), u -> u != me && (gender == null || gender.equalsIgnoreCase(u.gender)));
        out.sort(Comparator.comparingInt((User u) -> u.followers.size()).thenComparing(u -> savedBy(u).size()).reversed());
        return out;
    }

    private void products(ApiServer s) {
        s.on("GET", "products/:id", false, r -> {
            Product p = product(r.p("id"));
            p.views++;
            return v.product(p, r.user);
        });
        s.on("GET", "products/:id/details", false, r -> {
            Product p = product(r.p("id"));
            Store st = p.storeId == null ? null : db.stores.get(p.storeId);
            List<Review> reviews = reviewsOf(p);
            Review best = reviews.stream().max(Comparator.comparingInt(x -> x.score)).orElse(null);
            JsonArray preview = arr(reviews.subList(0, Math.min(3, reviews.size())), x -> review(x, r.user, false));
            return o("product_detail", o("currency", p.currency, "price_cents", p.priceCents,
                    "sale_price_cents", p.salePriceCents > 0 ? p.salePriceCents : null,
                    "sale_price_currency", p.salePriceCents > 0 ? p.currency : null,
                    "shipping_cents", shipping(p, price(p)), "reviews_average", averageScore(p), "reviews_count", reviews.size(),
                    "policies", st == null ? null : policies(st), "highlighted_review", best == null ? null : review(best, r.user, false),
                    "reviews", o("id", p.id, "object_type", "ProductReviews", "images_count", reviews.stream().mapToInt(x -> x.pictures).sum(), "preview_reviews", preview)));
        });
        s.on("PUT|POST", "products/:id/details", true, r -> {
            Product p = product(r.p("id"));
            if (!r.user.id.equals(p.userId)) {
                throw new ApiError(403, "Only the person who posted the product can change it");
            }
            if (r.s("price") != null) {
                p.priceCents = cents(r.s("price"));
            }
            String slug = r.s("category_slug");
            if (slug != null) {
                if (!db.productCategories.containsKey(slug)) {
                    throw new ApiError(422, "Unknown category " + slug);
                }
                p.category = slug.split("-")[0];
                p.sub = slug.substring(slug.indexOf('-') + 1);
            }
            p.updatedAt = now();
            return v.product(p, r.user);
        });
        s.on("POST", "products/:id/buy_click", false, r -> {
            Product p = product(r.p("id"));
            p.buyClicks++;
            return o("status", "ok", "url", p.url);
        });
        s.on("GET", "products/:id/reviews", false, r -> {
            Product p = product(r.p("id"));
            return server.page(r, reviewsOf(p), "reviews", x -> review(x, r.user, false));
        });
        s.on("GET", "reviews", false, r -> {
            List<Review> all = new ArrayList<>(db.reviews.values());
            all.sort((a, b) -> b.updatedAt.compareTo(a.updatedAt));
            return server.page(r, all, "reviews", x -> review(x, r.user, true));
        });
        s.on("GET", "products/scraping_js", false, r -> new ApiServer.Raw(Scraper.SCRIPT.getBytes(StandardCharsets.UTF_8),
                "text/plain; charset=utf-8"));
        s.add("GET", "products/pre_post", true, false, r -> {
            Scraper.Page page = Scraper.fetch(r.need("url", "URL"));
            synchronized (db) {
                Product known = byUrl(page.url);
                return known != null ? v.product(known, r.user) : page.json();
            }
        });
        s.on("POST", "products", true, r -> {
            Collection c = collection(r.need("collection_id", "Collection"));
            if (!c.userId.equals(r.user.id)) {
                throw new ApiError(403, "You can only post into your own collections");
            }
            String url = r.s("product.url") != null ? r.s("product.url") : r.need("url", "URL");
            Product p = byUrl(url);
            if (p == null) {
                p = new Product();
                p.id = db.id();
                p.userId = r.user.id;
                p.url = url;
                p.name = r.need("product.name", "Product name");
                p.imageUrl = r.s("product.remote_image_url");
                p.priceCents = r.s("product.price") == null ? 0 : cents(r.s("product.price"));
                String host = url.replaceAll("^[a-z]+://([^/:]+).*$", "$1");
                Store st = db.store(host.replaceFirst("^www\\.", ""));
                if (st == null) {
                    // A site the catalogue doesn't know becomes a store of its own, not yet approved.
                    st = new Store();
                    st.id = db.id();
                    st.name = host;
                    st.title = host;
                    st.domain = host;
                    st.category = "other";
                    st.independent = true;
                    st.approved = false;
                    db.stores.put(st.id, st);
                }
                p.storeId = st.id;
                p.description = r.s("product.shop") == null ? "" : "From " + r.s("product.shop");
                db.products.put(p.id, p);
                db.event(r.user.id, "post", "Product", p.id, null);
            }
            Save save = db.saveOf(r.user.id, p.id);
            save = save == null || !save.collectionId.equals(c.id) ? newSave(r.user, p, c) : save;
            String comment = r.s("comment");
            if (comment != null && !comment.isBlank() && !comment.matches("(?s)\\s*\\w+://\\S*\\s*")) {
                save.commentId = addComment(r.user, "Save", save.id, comment, null).id;
            }
            return v.product(p, r.user);
        });
        s.on("GET", "products/:id/variants/with_availability", false, r -> {
            Product p = product(r.p("id"));
            return o("has_available_variant", p.variants.stream().anyMatch(x -> x.stock > 0), "common_description", p.description,
                    "images", List.of(server.images("product", p.id)), "variants", variantTree(p, null),
                    "option_list", new JsonArray());
        });
    }

    private List<Review> reviewsOf(Product p) {
        return reversed(where(db.reviews.values(), x -> x.productId.equals(p.id)));
    }

    private Product byUrl(String url) {
        return db.products.values().stream().filter(x -> url.equals(x.url) && "active".equals(x.state)).findFirst().orElse(null);
    }

    private JsonObject review(Review x, User viewer, boolean withProduct) {
        return o("id", x.id, "object_type", "Review", "body", x.body, "score", x.score, "updated_at", x.updatedAt,
                "user", v.user(db.users.get(x.userId), viewer), "images", pictures(x),
                "canonical_product", withProduct ? v.product(db.products.get(x.productId), viewer) : null);
    }

    private List<JsonObject> pictures(Review x) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < x.pictures; i++) {
            out.add(server.images("review", i + "-" + x.id));
        }
        return out;
    }

    /** "$1,234.50", "25" or "25.5" in cents. */
    static long cents(String price) {
        String digits = price.replaceAll("[^0-9.]", "");
        if (digits.isEmpty() || digits.equals(".")) {
            throw new ApiError(422, "Price is not a number: " + price);
        }
        return Math.round(Double.parseDouble(digits) * 100);
    }

    private void lists(ApiServer s) {
        s.on("GET", "products/recent", false, r -> {
            List<Product> list = activeProducts();
            list.sort(newest());
            return pageProducts(r, list);
        });
        s.on("GET", "products/trending", false, r -> {
            List<Product> list = activeProducts();
            list.sort(popular());
            return pageProducts(r, list);
        });
        s.on("GET", "products/buyable", false, r -> pageProducts(r, filter(r, buyable(popular()))));
        s.on("GET", "sales/products", false, r -> pageProducts(r, filter(r, onSale())));
        s.on("GET", "sale_products", false, r -> pageProducts(r, dailySale()));
        s.on("POST", "users/me/daily_sales", true, r -> {
            List<Product> sale = dailySale();
            Instant end = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant();
            JsonObject out = pageProducts(r, sale);
            out.addProperty("duration_seconds", Duration.between(Instant.now(), end).getSeconds());
            out.addProperty("shown_until", ApiServer.iso(Date.from(end)));
            out.addProperty("state", sale.isEmpty() ? "empty" : "started");
            return out;
        });
        s.on("GET", "suggestions/products/:id", false, r -> {
            Product p = product(r.p("id"));
            List<Product> related = where(activeProducts(), x -> x != p && (p.category != null && p.category.equals(x.category)
                    || p.storeId != null && p.storeId.equals(x.storeId)));
            related.sort(Comparator.comparingLong((Product x) -> (java.util.Objects.equals(x.sub, p.sub) ? 4 : 0)
                    + x.styles.stream().filter(p.styles::contains).count()).reversed());
            return pageProducts(r, related);
        });
        s.on("GET", "shop/:id/products", false, r -> {
            String phrase = r.p("id").replace('-', ' ').replace('_', ' ').trim();
            List<Product> found = search(phrase);
            Set<String> related = new LinkedHashSet<>();
            for (Product p : found) {
                if (p.sub != null) {
                    related.add(p.category + " " + p.sub);
                }
            }
            related.remove(phrase);
            JsonObject out = pageProducts(r, found);
            out.add("phrase", o("slug", Views.slug(phrase), "name", phrase));
            out.add("related_phrases", arr(related, x -> o("slug", Views.slug(x), "name", x)));
            return out;
        });
        s.on("GET", "search/products", false, r -> {
            String query = r.q("query") == null ? "" : r.q("query").trim();
            List<Product> found = search(query);
            List<Product> filtered = filter(r, found);
            JsonObject out = pageProducts(r, filtered);
            out.add("results_count", counts(query, filtered.size()));
            out.addProperty("switch_to_all_stores", filtered.isEmpty() && "true".equals(r.q("from_stores_followed")) && !found.isEmpty());
            return out;
        });
        s.on("GET", "search/stores", false, r -> {
            String query = r.q("query") == null ? "" : r.q("query").trim();
            List<Store> found = searchStores(query);
            JsonObject out = pageStores(r, found);
            out.add("results_count", counts(query, -1));
            return out;
        });
        s.on("GET", "search/users", false, r -> {
            String query = r.q("query") == null ? "" : r.q("query").trim();
            JsonObject out = pageUsers(r, searchUsers(query));
            out.add("results_count", counts(query, -1));
            return out;
        });
        s.on("GET", "themes", false, r -> {
            Function<Theme, JsonElement>[] view = new Function[1];
            view[0] = t -> o("key", t.key, "name", t.name, "path", t.path,
                    "image", server.images("theme", t.path.replace('/', '-')).get("x354").getAsString(),
                    "children", arr(t.children, view[0]), "coming_soon", t.comingSoon, "style", t.style, "enabled", true,
                    "client_built_in", t.builtIn);
            return o("children", arr(db.themes, view[0]), "last_updated_time", 1L);
        });
        s.on("GET", "themes/products", false, r -> {
            String[] path = r.need("theme_path", "Theme").split("/");
            List<Product> list = where(buyable(popular()), p -> path[0].equals("browse_by_style")
                    ? path.length < 2 || p.styles.contains(path[1])
                    : path[0].equals(p.category) && (path.length < 2 || path[1].equals(p.sub)));
            return pageProducts(r, filter(r, list));
        });
        s.on("GET", "onboarding/collections", false, r -> {
            List<Collection> list = where(db.collections.values(), c -> !db.savesOf(c).isEmpty()
                    && (r.user == null || !c.userId.equals(r.user.id)));
            list.sort(Comparator.comparingInt((Collection c) -> c.followers.size()).thenComparingInt(c -> db.savesOf(c).size()).reversed());
            return server.page(r, list, "collections", c -> v.collection(c, r.user, 4));
        });
        s.on("GET", "onboarding/products", false, r -> pageProducts(r, forUser(r.user, buyable(popular()), p -> p.category)));
        s.on("GET", "onboarding/stores", false, r -> pageStores(r, forUser(r.user, topStores(r, false), st -> st.category)));
        s.on("GET", "onboarding/people", false, r -> pageUsers(r, topPeople(r.user, null)));
        s.on("POST", "onboarding/finish", true, r -> {
            int min = r.s("min_follow_count") == null ? 0 : Integer.parseInt(r.s("min_follow_count"));
            int followed = 0;
            if (r.flag("auto_follow")) {
                for (Store st : forUser(r.user, topStores(r, false), x -> x.category)) {
                    if (r.user.storesFollowed.size() + r.user.following.size() >= min) {
                        break;
                    }
                    if (!st.followers.contains(r.user.id)) {
                        followStore(r.user, st, true);
                        followed++;
                    }
                }
            }
            return o("status", "ok", "auto_followed_count", followed, "me", v.user(r.user, r.user));
        });
    }

    /** Puts first what matches the user's product categories (women, men, home). */
    private static <T> List<T> forUser(User u, List<T> in, Function<T, String> category) {
        if (u == null || u.productCategories.isEmpty()) {
            return in;
        }
        List<T> out = new ArrayList<>(in);
        out.sort(Comparator.comparingInt(x -> u.productCategories.contains(category.apply(x)) ? 0 : 1));
        return out;
    }

    private List<Product> buyable(Comparator<Product> order) {
        List<Product> list = where(activeProducts(), p -> p.buyable);
        list.sort(order);
        return list;
    }

    private List<Product> onSale() {
        return where(buyable(newest()), p -> p.salePriceCents > 0);
    }

    /** Today's picks: up to four sale products that can be bought, the biggest discounts first, rotating by day. */
    private List<Product> dailySale() {
        List<Product> sale = where(onSale(), p -> p.variants.stream().anyMatch(x -> x.stock > 0));
        sale.sort(Comparator.comparingDouble((Product p) -> (double) p.salePriceCents / p.priceCents));
        if (sale.isEmpty()) {
            return sale;
        }
        int shift = (int) (System.currentTimeMillis() / (24L * 3600 * 1000) % sale.size());
        List<Product> picks = new ArrayList<>();
        for (int i = 0; i < Math.min(4, sale.size()); i++) {
            picks.add(sale.get((i + shift) % sale.size()));
        }
        return picks;
    }

    /** Products whose name, description, store or category holds every word of the query. */
    private List<Product> search(String query) {
        List<Product> out = where(activeProducts(), p -> {
            Store st = p.storeId == null ? null : db.stores.get(p.storeId);
            String text = p.name + " " + p.description + " " + (st == null ? "" : st.title) + " " + p.category + " " + p.sub
                    + " " + String.join(" ", p.styles);
            return Arrays.stream(query.split("\\s+")).allMatch(word -> contains(text, word));
        });
        out.sort(popular());
        return out;
    }

    private List<Store> searchStores(String query) {
        return where(db.stores.values(), st -> contains(st.name, query) || contains(st.title, query) || contains(st.domain, query));
    }

    private List<User> searchUsers(String query) {
        return where(db.users.values(), u -> contains(u.username, query) || contains(u.fullName, query));
    }

    private JsonObject counts(String query, int products) {
        return o("stores", searchStores(query).size(), "users", searchUsers(query).size(),
                "products", products >= 0 ? products : search(query).size());
    }

    // ---- orders

    private void orders(ApiServer s) {
        s.on("POST", "orders", true, r -> {
            Product p = product(r.need("product_id", "Product"));
            if (!p.buyable || !"active".equals(p.state) || p.variants.isEmpty()) {
                throw new ApiError(422, "This product can't be bought here");
            }
            Order order = new Order();
            order.id = db.id();
            order.userId = r.user.id;
            order.productId = p.id;
            order.variantId = found(p.variants.stream().filter(x -> x.stock > 0).findFirst().orElse(null), "Variant in stock").id;
            for (Order earlier : where(db.orders.values(), x -> x.userId.equals(r.user.id) && x.shipping != null)) {
                order.shipping = earlier.shipping;
            }
            totals(order);
            db.orders.put(order.id, order);
            return orderJson(order, r.user);
        });
        s.on("POST|PUT", "orders/:id", true, r -> {
            Order order = cart(r);
            order.variantId = variant(order, r.need("variant_id", "Variant")).id;
            totals(order);
            return orderJson(order, r.user);
        });
        s.on("POST|PUT", "orders/:id/shipping_address", true, r -> {
            Order order = cart(r);
            order.shipping = verify(address(r));
            totals(order);
            return orderJson(order, r.user);
        });
        s.on("POST|PUT", "orders/:id/billing_info", true, r -> {
            Order order = cart(r);
            String token = r.need("stripe_token", "Card token");
            if (!token.matches("tok_[A-Za-z0-9_]+")) {
                throw new ApiError(402, "The card token was refused");
            }
            String[] parts = token.split("_");
            order.ccType = parts.length > 2 ? parts[1].substring(0, 1).toUpperCase() + parts[1].substring(1) : "Card";
            String digits = token.replaceAll("\\D", "");
            order.last4 = digits.length() >= 4 ? digits.substring(digits.length() - 4) : "0000";
            Address billing = r.s("address1") == null && r.el("address") == null ? order.shipping : verify(address(r));
            if (billing == null) {
                throw new ApiError(422, "A billing address is needed");
            }
            order.billing = billing;
            return orderJson(order, r.user);
        });
        s.on("POST", "orders/:id/checkout", true, r -> {
            Order order = cart(r);
            if (r.s("variant_id") != null) {
                order.variantId = variant(order, r.s("variant_id")).id;
            }
            Variant chosen = variant(order, order.variantId);
            if (order.shipping == null) {
                throw new ApiError(422, "A shipping address is needed");
            }
            if (order.last4 == null) {
                throw new ApiError(422, "A card is needed");
            }
            if (chosen.stock < 1) {
                throw new ApiError(422, "This option is sold out");
            }
            boolean first = where(db.orders.values(), x -> x.userId.equals(r.user.id) && x.placedAt != null).isEmpty();
            chosen.stock--;
            totals(order);
            order.placedAt = now();
            order.state = "new";
            order.subOrderId = db.id();
            return o("order_id", order.id, "is_first_order", first);
        });
        s.on("GET", "orders/:id", true, r -> placed(placedOrder(r.p("id"), r.user), r.user));
        s.on("GET", "users/me/orders", true, r -> {
            List<Order> list = reversed(where(db.orders.values(), x -> x.userId.equals(r.user.id) && x.placedAt != null));
            return server.page(r, list, "orders", x -> placed(x, r.user));
        });
        s.on("POST", "addresses/verify", false, r -> {
            Address given = address(r);
            Address fixed = verify(given);
            boolean changed = !addressJson(given).equals(addressJson(fixed));
            return o("message", changed ? "We adjusted your address to the postal format. Is this right?" : null,
                    "address", addressJson(fixed));
        });
        // The store ships: its manager records the carrier's tracking, and the order is fulfilled.
        s.on("POST", "sub_orders/:id/fulfillments", true, r -> {
            Order order = found(db.orders.values().stream().filter(x -> r.p("id").equals(x.subOrderId)).findFirst().orElse(null), "Order");
            if (!r.user.id.equals(storeOf(order).managerId)) {
                throw new ApiError(403, "You don't manage this store");
            }
            order.trackingNumber = r.need("tracking_number", "Tracking number");
            order.trackingCompany = r.s("tracking_company");
            order.trackingUrl = r.s("tracking_url");
            order.state = "fulfilled";
            return placed(order, r.user);
        });
        s.on("GET|POST", "sub_orders/:id/return_request", true, r -> {
            Order order = found(db.orders.values().stream().filter(x -> r.p("id").equals(x.subOrderId)
                    && x.userId.equals(r.user.id)).findFirst().orElse(null), "Order");
            if (r.method.equals("POST")) {
                String reason = r.need("reason_id", "Reason");
                if (reasonLabel(reason) == null) {
                    throw new ApiError(422, "Unknown return reason");
                }
                if (order.returnId != null) {
                    throw new ApiError(422, "A return was already requested for this order");
                }
                if (order.placedAt.getTime() < System.currentTimeMillis() - 30L * 24 * 3600 * 1000) {
                    throw new ApiError(422, "The 30-day return window has closed");
                }
                order.returnId = db.id();
                order.returnReason = reason;
            }
            Store st = storeOf(order);
            return o("return_request", order.returnId == null ? null : o("id", order.returnId,
                            "label", "Send the item to " + st.title + " Returns, " + st.shipsFrom + ", with order number " + order.id,
                            "reason", o("id", order.returnReason, "label", reasonLabel(order.returnReason))),
                    "return_rules", o("title", "Returns", "rules", List.of("Return within 30 days of delivery",
                            "Items must be unworn with tags", "Refunds go to the original card")),
                    "return_options", arr(Arrays.asList(RETURN_REASONS), x -> o("id", x[0], "label", x[1])));
        });
    }

    private static String reasonLabel(String id) {
        return Arrays.stream(RETURN_REASONS).filter(x -> x[0].equals(id)).map(x -> x[1]).findFirst().orElse(null);
    }

    private Order cart(Req r) {
        Order order = db.orders.get(r.p("id"));
        if (order == null || !order.userId.equals(r.user.id)) {
            throw notFound("Order");
        } else if (order.placedAt != null) {
            throw new ApiError(422, "This order was already placed");
        }
        return order;
    }

    private Order placedOrder(String id, User u) {
        Order order = db.orders.get(id);
        if (order == null || !order.userId.equals(u.id) || order.placedAt == null) {
            throw notFound("Order");
        }
        return order;
    }

    private Variant variant(Order order, String id) {
        return product(order.productId).variants.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(422, "Unknown option for this product"));
    }

    private Store storeOf(Order order) {
        Product p = db.products.get(order.productId);
        return p.storeId == null ? null : db.stores.get(p.storeId);
    }

    /** The shipping rule: free when the product ships free or the subtotal reaches the store's threshold, else flat. */
    private long shipping(Product p, long subTotal) {
        Store st = p.storeId == null ? null : db.stores.get(p.storeId);
        return p.freeShipping || st != null && subTotal >= st.freeShippingOverCents ? 0 : SHIPPING_CENTS;
    }

    /** The tax rule: a rate by the shipping state's code on the subtotal; none before an address is known. */
    static long tax(long subTotal, Address shipping) {
        if (shipping == null) {
            return 0;
        }
        return Math.round(subTotal * TAX_BASIS_POINTS.getOrDefault(shipping.stateCode, DEFAULT_TAX_BASIS_POINTS) / 10000.0);
    }

    private void totals(Order order) {
        Product p = db.products.get(order.productId);
        Variant x = variant(order, order.variantId);
        order.subTotal = x.salePriceCents > 0 ? x.salePriceCents : x.priceCents;
        order.shippingCents = shipping(p, order.subTotal);
        order.tax = tax(order.subTotal, order.shipping);
        order.total = order.subTotal + order.shippingCents + order.tax;
    }

    private static String money(long cents) {
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    private JsonObject variantJson(Product p, Variant x, Order order) {
        long price = x.salePriceCents > 0 ? x.salePriceCents : x.priceCents;
        long ship = shipping(p, price), tax = tax(price, order == null ? null : order.shipping);
        return o("id", x.id, "size", x.size, "color", x.color, "price_cents", x.priceCents,
                "sale_price_cents", x.salePriceCents > 0 ? x.salePriceCents : null, "cost_cents", price,
                "shipping_cents", ship, "tax_cents", tax, "total_cents", price + ship + tax, "currency", p.currency,
                "availability", x.stock > 0, "images", server.images("product", p.id),
                "variant_attribute_values", List.of(o("name", "size", "value", x.size), o("name", "color", "value", x.color)));
    }

    /** The variant choice tree: one level for each attribute (size, color) with more than one value. */
    private JsonObject variantTree(Product p, Order order) {
        List<String> levels = new ArrayList<>();
        for (String attr : new String[]{"size", "color"}) {
            Set<String> values = new LinkedHashSet<>();
            for (Variant x : p.variants) {
                values.add(attr.equals("size") ? x.size : x.color);
            }
            if (values.size() > 1) {
                levels.add(attr);
            }
        }
        return node(p, p.variants, levels, 0, null, order);
    }

    private JsonObject node(Product p, List<Variant> variants, List<String> levels, int depth, String value, Order order) {
        // A node's type names the attribute its own value is of (the root has none): the client
        // heads each choice list with the type of its items.
        String type = depth == 0 ? null : levels.get(depth - 1);
        String typeHuman = type == null ? null : type.equals("size") ? "Size" : "Color";
        if (depth == levels.size()) {
            Variant x = variants.get(0);
            return o("type", type == null ? "size" : type, "type_human", typeHuman, "value", value != null ? value : x.size,
                    "available", x.stock > 0, "is_header", false, "variant", variantJson(p, x, order));
        }
        String attr = levels.get(depth);
        Set<String> values = new LinkedHashSet<>();
        for (Variant x : variants) {
            values.add(attr.equals("size") ? x.size : x.color);
        }
        JsonArray options = new JsonArray();
        boolean available = false;
        for (String val : values) {
            List<Variant> sub = new ArrayList<>();
            for (Variant x : variants) {
                if (val.equals(attr.equals("size") ? x.size : x.color)) {
                    sub.add(x);
                }
            }
            JsonObject child = node(p, sub, levels, depth + 1, val, order);
            available |= child.get("available").getAsBoolean();
            options.add(child);
        }
        return o("type", type, "type_human", typeHuman, "value", value, "available", available, "is_header", false,
                "options", options);
    }

    private Address address(Req r) {
        String p = r.el("address") != null ? "address." : r.el("shipping_address") != null ? "shipping_address." : "";
        Address a = new Address();
        a.recipientName = r.s(p + "recipient_name");
        a.address1 = r.s(p + "address1");
        a.city = r.s(p + "city");
        a.stateCode = r.s(p + "state_code");
        a.zipCode = r.s(p + "zip_code");
        return a;
    }

    /** Checks the required fields, the state code and the zip format; answers the normalised address. */
    static Address verify(Address a) {
        List<String> errors = new ArrayList<>();
        String[][] fields = {{a.recipientName, "Full name"}, {a.address1, "Street address"}, {a.city, "City"},
                {a.stateCode, "State"}, {a.zipCode, "Zip code"}};
        for (String[] f : fields) {
            if (f[0] == null || f[0].isBlank()) {
                errors.add(f[1] + " can't be blank");
            }
        }
        if (!errors.isEmpty()) {
            throw new ApiError(422, errors.toArray(new String[0]));
        }
        Address n = new Address();
        n.recipientName = title(a.recipientName);
        n.address1 = title(a.address1).replaceAll("\\bStreet\\b", "St").replaceAll("\\bAvenue\\b", "Ave")
                .replaceAll("\\bRoad\\b", "Rd").replaceAll("\\bBoulevard\\b", "Blvd").replaceAll("\\bApartment\\b", "Apt");
        n.city = title(a.city);
        n.stateCode = a.stateCode.trim().toUpperCase(Locale.ROOT);
        n.zipCode = a.zipCode.trim().replaceAll("\\s+", "");
        if (!STATES.contains(n.stateCode)) {
            errors.add("State must be a two-letter US state code");
        }
        if (!n.zipCode.matches("\\d{5}(-?\\d{4})?")) {
            errors.add("Zip code must have 5 digits (or 5+4)");
        } else if (n.zipCode.length() == 9) {
            n.zipCode = n.zipCode.substring(0, 5) + "-" + n.zipCode.substring(5);
        }
        if (!errors.isEmpty()) {
            throw new ApiError(422, errors.toArray(new String[0]));
        }
        return n;
    }

    private static String title(String s) {
        StringBuilder sb = new StringBuilder();
        for (String w : s.trim().split("\\s+")) {
            boolean lower = w.equals(w.toLowerCase(Locale.ROOT)) || w.equals(w.toUpperCase(Locale.ROOT)) && w.length() > 3;
            sb.append(sb.length() > 0 ? " " : "").append(lower && !w.isEmpty() && Character.isLetter(w.charAt(0))
                    ? w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1).toLowerCase(Locale.ROOT) : w);
        }
        return sb.toString();
    }

    static JsonObject addressJson(Address a) {
        return a == null ? null : o("recipient_name", a.recipientName, "address1", a.address1, "zip_code", a.zipCode,
                "city", a.city, "state_code", a.stateCode);
    }

    private JsonObject orderJson(Order order, User viewer) {
        Product p = db.products.get(order.productId);
        Store st = storeOf(order);
        Variant x = variant(order, order.variantId);
        JsonArray summary = new JsonArray();
        Object[][] items = {{"subtotal", "Subtotal", order.subTotal}, {"shipping", "Shipping", order.shippingCents},
                {"tax", "Tax", order.tax}, {"total", "Total", order.total}};
        for (Object[] i : items) {
            long cents = (Long) i[2];
            summary.add(o("id", i[0], "display_name", i[1],
                    "display_value", i[0].equals("shipping") && cents == 0 ? "Free" : money(cents), "value_cents", cents));
        }
        JsonObject line = o("image", server.images("product", p.id).get("x354").getAsString(), "product", v.product(p, viewer),
                "quantity", 1, "variant", variantJson(p, x, order));
        JsonObject sub = o("id", order.subOrderId != null ? order.subOrderId : order.id + "-1", "state", order.state,
                "state_display_name", order.placedAt == null ? "In cart" : order.trackingNumber != null ? "Shipped" : "Order placed",
                "currency", p.currency, "sub_total_cents", order.subTotal, "total_cents", order.total,
                "tax_cents", order.tax, "shipping_cents", order.shippingCents,
                "estimated_delivery_time", st == null ? null : policies(st).get("estimated_delivery_time").getAsString(),
                "contact_email", st == null ? null : "orders@" + st.domain, "contact_url", st == null ? null : "https://" + st.domain,
                "external_order_id", order.placedAt == null ? null : "EXT-" + order.id, "line_items", List.of(line),
                "fulfillments", order.trackingNumber == null ? new JsonArray() : List.of(o("tracking_company", order.trackingCompany,
                        "tracking_number", order.trackingNumber, "tracking_url", order.trackingUrl)));
        JsonObject payment = order.last4 == null ? null : o("cc_type", order.ccType, "last4", order.last4);
        return o("id", order.id, "currency", p.currency, "store_policies", st == null ? null : policies(st),
                "sub_total_cents", order.subTotal, "total_cents", order.total, "tax_cents", order.tax,
                "shipping_cents", order.shippingCents, "shipping_address", addressJson(order.shipping),
                "billing_address", addressJson(order.billing), "variants", variantTree(p, order), "payment_profile", payment,
                "sub_orders", List.of(sub),
                "payment_methods", payment == null ? new JsonArray() : List.of(o("cc_type", order.ccType, "last4", order.last4,
                        "total_cents", order.total, "total_currency", p.currency, "type", "card")),
                "summary_items", summary);
    }

    /** A placed order as PlacedOrder reads it (its cleanup copies the rest from the sub-order). */
    private JsonObject placed(Order order, User viewer) {
        JsonObject out = orderJson(order, viewer);
        out.remove("variants");
        merge(out, o("created_at", order.placedAt, "state", order.state));
        return out;
    }
}
