package com.fenletix.server;

import com.fenletix.server.Db.Product;
import com.fenletix.server.Db.Store;
import com.fenletix.server.Db.Theme;
import com.fenletix.server.Db.User;
import com.fenletix.server.Db.Variant;

import java.util.Arrays;
import java.util.Date;

/**
 * The stand-in server's small seed catalogue, made at start so that a new user has something to
 * browse: categories, themes, a few stores (two with a managing account), products with variants
 * and a few reviews. Everything else is created through the API.
 */
final class Seed {

    private Seed() {
    }

    // store name | title | domain | category | price tier | independent | ships from
    private static final String[] STORES = {
            "northwind|Northwind Apparel|northwind.example|women|1|false|Portland, OR",
            "harbor-home|Harbor Home|harborhome.example|home|2|true|Austin, TX",
            "cedar-and-pine|Cedar & Pine|cedarpine.example|men|1|true|Denver, CO",
            "lumen-shoes|Lumen Shoes|lumenshoes.example|women|2|false|New York, NY",
            "basic-goods|Basic Goods|basicgoods.example|men|0|false|Chicago, IL",
    };

    // store | name | category/sub | styles | price | sale price | free shipping | sizes | colors | description
    private static final String[] PRODUCTS = {
            "northwind|Linen Wrap Dress|women/dresses|boho,classic|8900|6900|true|S,M,L|Sand,Olive|A light wrap dress in washed linen.",
            "northwind|Striped Boat-Neck Top|women/tops|classic|4200|0|false|S,M,L|Navy,Red|Cotton jersey top with breton stripes.",
            "northwind|Quilted Tote Bag|women/bags|minimal|6500|0|true|One size|Black|A roomy quilted tote with inner pocket.",
            "northwind|Floral Midi Dress|women/dresses|boho|9800|7800|false|XS,S,M|Blue|Flowing midi dress with a floral print.",
            "lumen-shoes|Leather Ankle Boots|women/shoes|classic|15900|0|true|7,8,9|Brown,Black|Block-heel ankle boots in soft leather.",
            "lumen-shoes|Canvas Sneakers|women/shoes|sporty,minimal|5900|4500|false|6,7,8,9|White|Low-top canvas sneakers.",
            "cedar-and-pine|Flannel Work Shirt|men/shirts|classic|5400|0|false|M,L,XL|Red,Green|Brushed cotton flannel shirt.",
            "cedar-and-pine|Waxed Field Jacket|men/jackets|classic|18900|14900|true|M,L,XL|Olive|Water-resistant waxed cotton jacket.",
            "cedar-and-pine|Trail Running Shoes|men/shoes|sporty|11000|0|true|9,10,11|Grey|Light trail shoes with a grippy sole.",
            "basic-goods|Oxford Button-Down|men/shirts|minimal,classic|3900|0|false|S,M,L,XL|White,Blue|Everyday oxford cloth shirt.",
            "basic-goods|Fleece Track Jacket|men/jackets|sporty|4800|3600|false|M,L|Black|Zip-up fleece jacket.",
            "harbor-home|Ceramic Table Lamp|home/decor|minimal|12500|0|true|One size|White,Sage|Hand-glazed ceramic lamp with linen shade.",
            "harbor-home|Woven Wall Hanging|home/decor|boho|7200|5900|false|One size|Natural|Macrame wall hanging in cotton rope.",
            "harbor-home|Cast Iron Skillet|home/kitchen|classic|4500|0|true|10 in,12 in|Black|Pre-seasoned cast iron skillet.",
            "harbor-home|Stoneware Mug Set|home/kitchen|minimal|3800|0|false|Set of 4|Grey,Blue|Four speckled stoneware mugs.",
    };

    static void load(Db db) {
        for (String c : new String[]{"Fashion", "Home & Decor", "Gifts", "Beauty", "Travel", "Other"}) {
            db.collectionCategories.put(db.id(), c);
        }
        String[][] themes = {{"women", "Women", "dresses:Dresses", "tops:Tops", "shoes:Shoes", "bags:Bags"},
                {"men", "Men", "shirts:Shirts", "jackets:Jackets", "shoes:Shoes"},
                {"home", "Home", "decor:Decor", "kitchen:Kitchen"},
                {"browse_by_style", "Browse by style", "boho:Boho", "classic:Classic", "sporty:Sporty", "minimal:Minimal"}};
        for (String[] t : themes) {
            Theme theme = theme(t[0], t[1], t[0], false);
            for (int i = 2; i < t.length; i++) {
                String[] kv = t[i].split(":");
                theme.children.add(theme(kv[0], kv[1], t[0] + "/" + kv[0], t[0].equals("browse_by_style")));
                if (!t[0].equals("browse_by_style")) {
                    db.productCategories.put(t[0] + "-" + kv[0], t[1] + " " + kv[1]);
                }
            }
            db.themes.add(theme);
        }
        // The lists the client opens on screens of their own (keys from its strings).
        for (String[] t : new String[][]{{"just_posted", "Just posted"}, {"on_sale_now", "On sale now"},
                {"buy_feed", "Buy it here"}, {"featured", "Featured stories"}}) {
            Theme theme = theme(t[0], t[1], t[0], false);
            theme.builtIn = true;
            db.themes.add(theme);
        }
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis() - 40 * day;
        for (String line : STORES) {
            String[] f = line.split("\\|");
            Store s = new Store();
            s.id = db.id();
            s.name = f[0];
            s.title = f[1];
            s.domain = f[2];
            s.category = f[3];
            s.priceTier = Integer.parseInt(f[4]);
            s.independent = Boolean.parseBoolean(f[5]);
            s.shipsFrom = f[6];
            s.fulfilled = !s.independent;
            db.stores.put(s.id, s);
        }
        for (String[] m : new String[][]{{"northwind", "northwind_team", "Northwind Team"}, {"harbor-home", "harbor_home", "Harbor Home"}}) {
            User u = new User();
            u.id = db.id();
            u.username = m[1];
            u.fullName = m[2];
            u.email = m[1] + "@" + db.store(m[0]).domain;
            db.setPassword(u, "secret123");
            u.createdAt = new Date(now);
            u.storeId = db.store(m[0]).id;
            db.store(m[0]).managerId = u.id;
            db.users.put(u.id, u);
        }
        int n = 0;
        for (String line : PRODUCTS) {
            String[] f = line.split("\\|");
            Product p = new Product();
            p.id = db.id();
            Store s = db.store(f[0]);
            p.storeId = s.id;
            p.name = f[1];
            p.category = f[2].split("/")[0];
            p.sub = f[2].split("/")[1];
            p.styles = Arrays.asList(f[3].split(","));
            p.priceCents = Long.parseLong(f[4]);
            p.salePriceCents = Long.parseLong(f[5]);
            p.freeShipping = Boolean.parseBoolean(f[6]);
            p.description = f[9];
            p.url = "https://" + s.domain + "/products/" + Views.slug(p.name);
            p.buyable = true;
            p.createdAt = new Date(now + (n++) * 2 * day);
            p.updatedAt = p.createdAt;
            for (String size : f[7].split(",")) {
                for (String color : f[8].split(",")) {
                    Variant v = new Variant();
                    v.id = db.id();
                    v.size = size;
                    v.color = color;
                    v.priceCents = p.priceCents;
                    v.salePriceCents = p.salePriceCents;
                    v.stock = (n + size.length() + color.length()) % 4 == 0 ? 0 : 5;
                    p.variants.add(v);
                }
            }
            db.products.put(p.id, p);
        }
        String[][] reviews = {{"Linen Wrap Dress", "5", "Fits true to size and the linen softens after a wash.", "2"},
                {"Linen Wrap Dress", "4", "Lovely colour, a little long for me.", "0"},
                {"Cast Iron Skillet", "5", "Heats evenly, came well seasoned.", "1"},
                {"Leather Ankle Boots", "3", "Comfortable but the heel squeaks.", "0"}};
        int i = 0;
        for (String[] r : reviews) {
            Db.Review review = new Db.Review();
            review.id = db.id();
            for (Product p : db.products.values()) {
                review.productId = p.name.equals(r[0]) ? p.id : review.productId;
            }
            review.userId = db.user(i++ % 2 == 0 ? "harbor_home" : "northwind_team").id;
            review.score = Integer.parseInt(r[1]);
            review.body = r[2];
            review.pictures = Integer.parseInt(r[3]);
            db.reviews.put(review.id, review);
        }
    }

    private static Theme theme(String key, String name, String path, boolean style) {
        Theme t = new Theme();
        t.key = key;
        t.name = name;
        t.path = path;
        t.style = style;
        return t;
    }
}
