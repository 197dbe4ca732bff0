package com.fenletix.server;

import com.fenletix.server.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fenletix.server.ApiServer.o;

/**
 * The stand-in server's product scraper (products/pre_post and products/scraping_js): reads title,
 * price, shop and images from a page's HTML. Only pages on this machine (http(s) on 127.0.0.1 or
 * localhost, or file: URLs) are read; there is no outside network here.
 */
final class Scraper {

    /**
     * Loaded by the app into its post browser (WebView.loadUrl, behind the "javascript:" that the app adds), then called as
     * window.getProductDetails(host): the same fields as pre_post, as JSON text, or "" when the page shows no product.
     */
    static final String SCRIPT = "window.getProductDetails=function(host){"
            + "function meta(n){var m=document.querySelector('meta[property=\"'+n+'\"],meta[name=\"'+n+'\"]');"
            + "return m?m.getAttribute('content'):null;}"
            + "var title=meta('og:title')||document.title||'';"
            + "var price=meta('product:price:amount')||meta('og:price:amount');"
            + "if(!price){var p=(document.body.innerText||'').match(/[$\\u20ac\\u00a3]\\s?\\d[\\d,]*(\\.\\d{2})?/);price=p?p[0]:null;}"
            + "var imgs=[],og=meta('og:image');if(og){imgs.push({src:og});}"
            + "var list=document.images;for(var i=0;i<list.length&&imgs.length<20;i++){var im=list[i];"
            + "if(im.src&&im.src.indexOf('data:')!==0&&im.naturalWidth>=100){var b=im.getBoundingClientRect();"
            + "imgs.push({src:im.src,top:''+Math.round(b.top),left:''+Math.round(b.left),width:''+im.naturalWidth,"
            + "height:''+im.naturalHeight});}}"
            + "if(!title||!imgs.length){return '';}"
            + "return JSON.stringify({title:title,price:price,shop:meta('og:site_name')||host,url:location.href,"
            + "source:'scraping_js',images:imgs});};void(0);";

    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern PRICE = Pattern.compile("[$\u20ac\u00a3]\\s?\\d[\\d,]*(\\.\\d{2})?");

    private Scraper() {
    }

    static final class Page {
        String url, title, price, shop;
        final List<String[]> images = new ArrayList<>();

        JsonObject json() {
            JsonArray imgs = new JsonArray();
            for (String[] img : images) {
                imgs.add(o("src", img[0], "top", "0", "left", "0", "width", img[1], "height", img[2]));
            }
            return o("title", title, "price", price, "availability", price == null ? "unknown" : "in stock", "shop", shop,
                    "url", url, "source", "pre_post", "images", imgs);
        }
    }

    static Page fetch(String url) throws IOException {
        URI uri;
        try {
            uri = URI.create(url.trim());
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, "Not a URL: " + url);
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        boolean local = scheme.equals("file") || (scheme.equals("http") || scheme.equals("https"))
                && ("127.0.0.1".equals(uri.getHost()) || "localhost".equalsIgnoreCase(uri.getHost()));
        if (!local) {
            throw new ApiError(422, "Only pages on this machine can be read here: " + url);
        }
        String html;
        URL u = uri.toURL();
        if (scheme.equals("file")) {
            try (InputStream in = u.openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() >= 400) {
                throw new ApiError(422, "The page answered " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return parse(uri, html);
    }

    static Page parse(URI base, String html) {
        Page page = new Page();
        page.url = base.toString();
        String ogImage = null;
        Matcher m = META.matcher(html);
        while (m.find()) {
            String key = attr(m.group(), "property") != null ? attr(m.group(), "property") : attr(m.group(), "name");
            String content = attr(m.group(), "content");
            if (key == null || content == null) {
                continue;
            }
            switch (key.toLowerCase()) {
                case "og:title":
                    page.title = content;
                    break;
                case "og:site_name":
                    page.shop = content;
                    break;
                case "og:image":
                    ogImage = base.resolve(content).toString();
                    break;
                case "product:price:amount":
                case "og:price:amount":
                    page.price = content;
                    break;
                default:
            }
        }
        if (page.title == null) {
            page.title = text(html, "title");
            page.title = page.title == null || page.title.isEmpty() ? text(html, "h1") : page.title;
        }
        if (page.price == null) {
            Matcher pm = PRICE.matcher(html.replaceAll("<[^>]+>", " "));
            page.price = pm.find() ? pm.group() : null;
        }
        page.shop = page.shop != null ? page.shop : base.getHost() != null ? base.getHost() : "local page";
        if (ogImage != null) {
            page.images.add(new String[]{ogImage, "0", "0"});
        }
        Matcher im = IMG.matcher(html);
        while (im.find()) {
            String src = attr(im.group(), "src");
            if (src != null && !src.startsWith("data:")) {
                String w = attr(im.group(), "width"), h = attr(im.group(), "height");
                page.images.add(new String[]{base.resolve(src.trim()).toString(), w == null ? "0" : w, h == null ? "0" : h});
            }
        }
        if (page.title == null || page.title.isEmpty() || page.images.isEmpty()) {
            throw new ApiError(422, "No product was found on this page");
        }
        return page;
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) {
            return null;
        }
        String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
        return unescape(v);
    }

    private static String text(String html, String tag) {
        Matcher m = Pattern.compile("<" + tag + "[^>]*>(.*?)</" + tag + ">", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? unescape(m.group(1).replaceAll("<[^>]+>", "").trim().replaceAll("\\s+", " ")) : null;
    }

    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
