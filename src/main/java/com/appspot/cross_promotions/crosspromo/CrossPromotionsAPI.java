package com.appspot.cross_promotions.crosspromo;

import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.appspot.cross_promotions.crosspromo.model.CrossPromo;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

/** Skeleton: filled by the cross-promotion issue. */
public class CrossPromotionsAPI {

    public static class Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer initializer) {
        }

        public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
            return this;
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public CrossPromotionsAPI build() {
            return new CrossPromotionsAPI();
        }
    }

    public class Request<T> {
        public T execute() throws IOException {
            throw new IOException("not yet");
        }
    }

    public Request<CrossPromo> takeCrossPromoMetadataForApp(String appName, String location) throws IOException {
        return new Request<>();
    }

    public Request<CrossPromo> takeCrossPromoForApp(String appName, String location) throws IOException {
        return new Request<>();
    }

    public Request<Void> saveDownloadEvent(AppClickRequest request) throws IOException {
        return new Request<>();
    }
}
