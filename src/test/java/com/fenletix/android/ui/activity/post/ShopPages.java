package com.fenletix.android.ui.activity.post;

import com.fenletix.android.AppHost;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A shop's web pages on this machine, for the post browser and the server's page reader: a page with
 * no product (about.html, linking to shirt.html) and, at every other address, a shirt's page with two
 * pictures (a page that nobody has posted yet when its address is new).
 */
final class ShopPages {
    private static HttpServer shop;

    private ShopPages() {
    }

    static synchronized String url(String page) throws IOException {
        if (shop == null) {
            shop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            shop.createContext("/", exchange -> {
                String img = AppHost.server().getUrl() + "images/product/";
                String html = !exchange.getRequestURI().getPath().endsWith("about.html")
                        ? "<html><head><title>Shop</title><meta property=\"og:title\" content=\"Blue linen shirt\">"
                        + "<meta property=\"og:site_name\" content=\"Local Shop\"><meta property=\"product:price:amount\" content=\"49.50\">"
                        + "</head><body><img src=\"" + img + "shirt1/w620.png\" width=\"400\" height=\"500\">"
                        + "<img src=\"" + img + "shirt2/w620.png\" width=\"400\" height=\"500\"></body></html>"
                        : "<html><head><title>About us</title></head><body><a href=\"shirt.html\">Shirts</a></body></html>";
                byte[] body = html.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            shop.start();
        }
        return "http://127.0.0.1:" + shop.getAddress().getPort() + "/" + page;
    }
}
