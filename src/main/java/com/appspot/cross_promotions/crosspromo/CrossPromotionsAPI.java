/*
 * Builds requests for the cross-promotion service's v1 endpoints on top of the Google API JSON
 * client. The Builder sets the root URL and service path. Each public call method creates a
 * Request bound to this client, fills its URI template values and returns it unsent, so the caller
 * must still execute it. Two GET calls fetch a CrossPromo for an app name and location. One POST
 * sends an AppClickRequest as the body and parses no reply.
 */
package com.appspot.cross_promotions.crosspromo;

import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.appspot.cross_promotions.crosspromo.model.CrossPromo;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

/**
 * Client of the cross-promotion service (crosspromo v1). The root URL is the service's own unless
 * the system property crosspromo.root names another one.
 */
public class CrossPromotionsAPI extends AbstractGoogleJsonClient {
    public static final String DEFAULT_ROOT_URL = "https://cross-promotions.appspot.com/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "crosspromo/v1/";

    CrossPromotionsAPI(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
            // The property is read each time a Builder is created, so it must be set before then.
            // The final false turns off the library's legacy data wrapper.
            super(transport, jsonFactory, System.getProperty("crosspromo.root", DEFAULT_ROOT_URL),
                    DEFAULT_SERVICE_PATH, initializer, false);
        }

        @Override
        public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
            // Overridden only to narrow the return type, so setter calls chain on this Builder.
            return (Builder) super.setHttpRequestInitializer(initializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public CrossPromotionsAPI build() {
            return new CrossPromotionsAPI(this);
        }
    }

    /** One call of the service; the path parameters fill the URI template. */
    public class Request<T> extends AbstractGoogleJsonClientRequest<T> {
        Request(String method, String uriTemplate, Object content, Class<T> responseClass) {
            // Binds the request to the enclosing client, which supplies the transport, JSON
            // factory and base URL.
            super(CrossPromotionsAPI.this, method, uriTemplate, content, responseClass);
        }
    }

    public Request<CrossPromo> takeCrossPromoMetadataForApp(String appName, String location) throws IOException {
        // For example, appName "x" and location "launcher" expand the path to
        // takeCrossPromoMetadataForApp/x/launcher under the root URL and service path.
        return appAndLocation(new Request<>("GET", "takeCrossPromoMetadataForApp/{appName}/{location}", null, CrossPromo.class), appName, location);
    }

    public Request<CrossPromo> takeCrossPromoForApp(String appName, String location) throws IOException {
        return appAndLocation(new Request<>("GET", "takeCrossPromoForApp/{appName}/{location}", null, CrossPromo.class), appName, location);
    }

    public Request<Void> saveDownloadEvent(AppClickRequest request) throws IOException {
        // The AppClickRequest is serialized as the JSON body, and Void means no response body is
        // parsed.
        return new Request<>("POST", "saveDownloadEvent", request, Void.class);
    }

    /**
     * The keys must match the placeholder names in the templates for the values to reach the URL.
     */
    private static Request<CrossPromo> appAndLocation(Request<CrossPromo> request, String appName, String location) {
        request.set("appName", appName);
        request.set("location", location);
        return request;
    }
}
