/*
 * Builds typed request objects for a marketplace JSON service through google-api-client. Each
 * factory method creates an inner request class bound to this client, runs the client's initialize
 * step on it, and returns it so the caller can adjust and execute it. All six operations are
 * POSTs. Four send a params object as the body; the other two send no body and carry one
 * identifier in the URL path instead. The nested Builder sets the root URL, service path and batch
 * path that every request resolves against, and a static check rejects an incompatible
 * google-api-client when the class loads.
 */
package com.solvenix.market.myApi;

import com.solvenix.market.myApi.model.BuyItemParams;
import com.solvenix.market.myApi.model.BuyItemResult;
import com.solvenix.market.myApi.model.FinalizeSellParams;
import com.solvenix.market.myApi.model.FinalizeSellResult;
import com.solvenix.market.myApi.model.FindBestPriceResult;
import com.solvenix.market.myApi.model.FindPlayersItemsResult;
import com.solvenix.market.myApi.model.PutOnSaleParams;
import com.solvenix.market.myApi.model.PutOnSaleResult;
import com.solvenix.market.myApi.model.RemoveFromSaleParams;
import com.solvenix.market.myApi.model.RemoveFromSaleResult;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Holds the transport, JSON factory, URLs and any request initializer taken from the Builder;
 * request objects reach these through MyApi.this.
 */
public class MyApi extends AbstractGoogleJsonClient {
    /**
     * Equals DEFAULT_ROOT_URL followed by DEFAULT_SERVICE_PATH; the Builder is given those two
     * parts, not this combined form.
     */
    public static final String DEFAULT_BASE_URL = "https://myApplicationId.appspot.com/_ah/api/myApi/v1/";
    /**
     * Same value the Builder passes to setBatchPath as a literal string.
     */
    public static final String DEFAULT_BATCH_PATH = "batch";
    public static final String DEFAULT_ROOT_URL = "https://myApplicationId.appspot.com/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "myApi/v1/";

    /**
     * Equivalent to new Builder(transport, jsonFactory, httpRequestInitializer).build() with no
     * application name, request initializer or URL overrides.
     */
    public MyApi(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    /**
     * Package-private, so outside code gets a client through the public constructor or
     * Builder.build, both of which supply a configured Builder.
     */
    MyApi(Builder builder) {
        super(builder);
    }

    /**
     * Delegates to the library's per-request setup, which applies any
     * GoogleClientRequestInitializer given to the Builder; an override must keep the super call or
     * that initializer stops running.
     */
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Every factory method follows the same order: construct the request, initialize it, return
     * it. Because initialize runs before the caller sees the request, values an initializer sets
     * (such as key or userIp) are already present, and a setter called on the returned request
     * overwrites them. Nothing is sent until the caller executes the request.
     */
    public BuyItem buyItem(BuyItemParams content) throws IOException {
        BuyItem result = new BuyItem(content);
        this.initialize(result);
        return result;
    }

    /**
     * The FinalizeSellParams object becomes the JSON body and the reply is parsed as
     * FinalizeSellResult.
     */
    public FinalizeSell finalizeSell(FinalizeSellParams content) throws IOException {
        FinalizeSell result = new FinalizeSell(content);
        this.initialize(result);
        return result;
    }

    /**
     * cardId fills the {cardId} path segment; for example 42 yields findBestPrice/42 after the
     * root URL and service path. A null cardId throws NullPointerException in the request
     * constructor, before initialize runs.
     */
    public FindBestPrice findBestPrice(Integer cardId) throws IOException {
        FindBestPrice result = new FindBestPrice(cardId);
        this.initialize(result);
        return result;
    }

    /**
     * uid fills the {uid} path segment; a null uid throws NullPointerException in the request
     * constructor, so initialize is never reached.
     */
    public FindPlayerItems findPlayerItems(String uid) throws IOException {
        FindPlayerItems result = new FindPlayerItems(uid);
        this.initialize(result);
        return result;
    }

    /**
     * Posts to the putOnSaleCard path, not putOnSale, so search by the path string when matching
     * this call to the server.
     */
    public PutOnSale putOnSale(PutOnSaleParams content) throws IOException {
        PutOnSale result = new PutOnSale(content);
        this.initialize(result);
        return result;
    }

    /**
     * Sends RemoveFromSaleParams to the takeFromSale path and parses the reply as
     * RemoveFromSaleResult; the method name and the params type name differ, so search by either
     * when tracing this operation.
     */
    public TakeFromSale takeFromSale(RemoveFromSaleParams content) throws IOException {
        MyApi.TakeFromSale result = new MyApi.TakeFromSale(content);
        this.initialize(result);
        return result;
    }

    static {
        // Runs once when the class loads: google-api-client must report major version 1 and minor
        // version at least 15, so 1.14 and 2.0 both fail. checkState then throws
        // IllegalStateException, which surfaces as a class initialization error before any client
        // can be built.
        Preconditions.checkState(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15, "You are currently running with version %s of google-api-client. You need at least version 1.15 of google-api-client to run version 1.24.1 of the myApi library.", new Object[]{GoogleUtils.VERSION});
    }

    /**
     * Being an inner class, each request captures its enclosing MyApi through MyApi.this, so it
     * can only be created from a client instance; the protected constructor leaves creation to the
     * factory method.
     */
    public class TakeFromSale extends MyApiRequest<RemoveFromSaleResult> {
        /**
         * Appended to the client's base URL, which is the root URL plus the service path.
         */
        private static final String REST_PATH = "takeFromSale";

        protected TakeFromSale(RemoveFromSaleParams content) {
            super(MyApi.this, "POST", REST_PATH, content, RemoveFromSaleResult.class);
        }

        /**
         * Each setter override narrows the return type by casting what the parent returns, which
         * is this same object, so chained calls keep the TakeFromSale type.
         */
        public MyApi.TakeFromSale setAlt(String alt) {
            return (MyApi.TakeFromSale) super.setAlt(alt);
        }

        public MyApi.TakeFromSale setFields(String fields) {
            return (MyApi.TakeFromSale) super.setFields(fields);
        }

        public MyApi.TakeFromSale setKey(String key) {
            return (MyApi.TakeFromSale) super.setKey(key);
        }

        public MyApi.TakeFromSale setOauthToken(String oauthToken) {
            return (MyApi.TakeFromSale) super.setOauthToken(oauthToken);
        }

        public MyApi.TakeFromSale setPrettyPrint(Boolean prettyPrint) {
            return (MyApi.TakeFromSale) super.setPrettyPrint(prettyPrint);
        }

        public MyApi.TakeFromSale setQuotaUser(String quotaUser) {
            return (MyApi.TakeFromSale) super.setQuotaUser(quotaUser);
        }

        public MyApi.TakeFromSale setUserIp(String userIp) {
            return (MyApi.TakeFromSale) super.setUserIp(userIp);
        }

        public MyApi.TakeFromSale set(String parameterName, Object value) {
            return (MyApi.TakeFromSale) super.set(parameterName, value);
        }


    }

    public class PutOnSale extends MyApiRequest<PutOnSaleResult> {
        private static final String REST_PATH = "putOnSaleCard";

        /**
         * PutOnSaleParams becomes the JSON body; no path placeholders, so no fields beyond the
         * shared query parameters are needed.
         */
        protected PutOnSale(PutOnSaleParams content) {
            super(MyApi.this, "POST", REST_PATH, content, PutOnSaleResult.class);
        }

        public PutOnSale setAlt(String alt) {
            return (PutOnSale) super.setAlt(alt);
        }

        public PutOnSale setFields(String fields) {
            return (PutOnSale) super.setFields(fields);
        }

        public PutOnSale setKey(String key) {
            return (PutOnSale) super.setKey(key);
        }

        public PutOnSale setOauthToken(String oauthToken) {
            return (PutOnSale) super.setOauthToken(oauthToken);
        }

        public PutOnSale setPrettyPrint(Boolean prettyPrint) {
            return (PutOnSale) super.setPrettyPrint(prettyPrint);
        }

        public PutOnSale setQuotaUser(String quotaUser) {
            return (PutOnSale) super.setQuotaUser(quotaUser);
        }

        public PutOnSale setUserIp(String userIp) {
            return (PutOnSale) super.setUserIp(userIp);
        }

        public PutOnSale set(String parameterName, Object value) {
            return (PutOnSale) super.set(parameterName, value);
        }


    }

    /**
     * Posts no content and sends its only input, uid, in the URL path.
     */
    public class FindPlayerItems extends MyApiRequest<FindPlayersItemsResult> {
        private static final String REST_PATH = "findPlayerItems/{uid}";
        @Key
        private String uid;

        protected FindPlayerItems(String uid) {
            super(MyApi.this, "POST", REST_PATH, (Object) null, FindPlayersItemsResult.class);
            // checkNotNull returns its argument, so the check and the assignment are one step;
            // null throws NullPointerException with this message.
            this.uid = Preconditions.checkNotNull(uid, "Required parameter uid must be specified.");
        }

        public FindPlayerItems setAlt(String alt) {
            return (FindPlayerItems) super.setAlt(alt);
        }

        public FindPlayerItems setFields(String fields) {
            return (FindPlayerItems) super.setFields(fields);
        }

        public FindPlayerItems setKey(String key) {
            return (FindPlayerItems) super.setKey(key);
        }

        public FindPlayerItems setOauthToken(String oauthToken) {
            return (FindPlayerItems) super.setOauthToken(oauthToken);
        }

        public FindPlayerItems setPrettyPrint(Boolean prettyPrint) {
            return (FindPlayerItems) super.setPrettyPrint(prettyPrint);
        }

        public FindPlayerItems setQuotaUser(String quotaUser) {
            return (FindPlayerItems) super.setQuotaUser(quotaUser);
        }

        public FindPlayerItems setUserIp(String userIp) {
            return (FindPlayerItems) super.setUserIp(userIp);
        }

        public String getUid() {
            return this.uid;
        }

        /**
         * Replaces the path value after construction; the URL is built from the current field
         * value when the request is executed.
         */
        public FindPlayerItems setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public FindPlayerItems set(String parameterName, Object value) {
            return (FindPlayerItems) super.set(parameterName, value);
        }
    }

    /**
     * Same shape as FindPlayerItems: no body, one Integer placed in the path.
     */
    public class FindBestPrice extends MyApiRequest<FindBestPriceResult> {
        private static final String REST_PATH = "findBestPrice/{cardId}";
        /**
         * Name must match the {cardId} placeholder so template expansion picks up this field.
         */
        @Key
        private Integer cardId;

        protected FindBestPrice(Integer cardId) {
            super(MyApi.this, "POST", REST_PATH, (Object) null, FindBestPriceResult.class);
            this.cardId = Preconditions.checkNotNull(cardId, "Required parameter cardId must be specified.");
        }

        public FindBestPrice setAlt(String alt) {
            return (FindBestPrice) super.setAlt(alt);
        }

        public FindBestPrice setFields(String fields) {
            return (FindBestPrice) super.setFields(fields);
        }

        public FindBestPrice setKey(String key) {
            return (FindBestPrice) super.setKey(key);
        }

        public FindBestPrice setOauthToken(String oauthToken) {
            return (FindBestPrice) super.setOauthToken(oauthToken);
        }

        public FindBestPrice setPrettyPrint(Boolean prettyPrint) {
            return (FindBestPrice) super.setPrettyPrint(prettyPrint);
        }

        public FindBestPrice setQuotaUser(String quotaUser) {
            return (FindBestPrice) super.setQuotaUser(quotaUser);
        }

        public FindBestPrice setUserIp(String userIp) {
            return (FindBestPrice) super.setUserIp(userIp);
        }

        public Integer getCardId() {
            return this.cardId;
        }

        /**
         * Changes the path value used when the request is later executed; for example setCardId(7)
         * makes the path findBestPrice/7.
         */
        public FindBestPrice setCardId(Integer cardId) {
            this.cardId = cardId;
            return this;
        }

        public FindBestPrice set(String parameterName, Object value) {
            return (FindBestPrice) super.set(parameterName, value);
        }
    }

    public class FinalizeSell extends MyApiRequest<FinalizeSellResult> {
        private static final String REST_PATH = "finalizeSell";

        /**
         * FinalizeSellParams is serialized as the JSON body of the POST.
         */
        protected FinalizeSell(FinalizeSellParams content) {
            super(MyApi.this, "POST", REST_PATH, content, FinalizeSellResult.class);
        }

        public FinalizeSell setAlt(String alt) {
            return (FinalizeSell) super.setAlt(alt);
        }

        public FinalizeSell setFields(String fields) {
            return (FinalizeSell) super.setFields(fields);
        }

        public FinalizeSell setKey(String key) {
            return (FinalizeSell) super.setKey(key);
        }

        public FinalizeSell setOauthToken(String oauthToken) {
            return (FinalizeSell) super.setOauthToken(oauthToken);
        }

        public FinalizeSell setPrettyPrint(Boolean prettyPrint) {
            return (FinalizeSell) super.setPrettyPrint(prettyPrint);
        }

        public FinalizeSell setQuotaUser(String quotaUser) {
            return (FinalizeSell) super.setQuotaUser(quotaUser);
        }

        public FinalizeSell setUserIp(String userIp) {
            return (FinalizeSell) super.setUserIp(userIp);
        }

        public FinalizeSell set(String parameterName, Object value) {
            return (FinalizeSell) super.set(parameterName, value);
        }
    }

    /**
     * Posts BuyItemParams to the buyItem path and parses the reply as BuyItemResult.
     */
    public class BuyItem extends MyApiRequest<BuyItemResult> {
        private static final String REST_PATH = "buyItem";

        protected BuyItem(BuyItemParams content) {
            super(MyApi.this, "POST", REST_PATH, content, BuyItemResult.class);
        }

        public BuyItem setAlt(String alt) {
            return (BuyItem) super.setAlt(alt);
        }

        public BuyItem setFields(String fields) {
            return (BuyItem) super.setFields(fields);
        }

        public BuyItem setKey(String key) {
            return (BuyItem) super.setKey(key);
        }

        public BuyItem setOauthToken(String oauthToken) {
            return (BuyItem) super.setOauthToken(oauthToken);
        }

        public BuyItem setPrettyPrint(Boolean prettyPrint) {
            return (BuyItem) super.setPrettyPrint(prettyPrint);
        }

        public BuyItem setQuotaUser(String quotaUser) {
            return (BuyItem) super.setQuotaUser(quotaUser);
        }

        public BuyItem setUserIp(String userIp) {
            return (BuyItem) super.setUserIp(userIp);
        }

        public BuyItem set(String parameterName, Object value) {
            return (BuyItem) super.set(parameterName, value);
        }
    }

    /**
     * Starts from the default root URL and service path. Its setters only narrow return types so
     * chaining stays on Builder, and build() hands this builder to the MyApi constructor, which
     * reads the accumulated settings at that point.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            // The final false turns off the legacy data-wrapper envelope, so JSON bodies are
            // written and read without an outer data object.
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
            this.setBatchPath("batch");
        }

        public MyApi build() {
            return new MyApi(this);
        }

        /**
         * Changing the root URL or service path moves every request, since each REST path is
         * resolved against the two combined.
         */
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }

        public Builder setBatchPath(String batchPath) {
            return (Builder) super.setBatchPath(batchPath);
        }

        public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
            return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
        }

        public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
            return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
        }

        public Builder setSuppressAllChecks(boolean suppressAllChecks) {
            return (Builder) super.setSuppressAllChecks(suppressAllChecks);
        }

        /**
         * Writes the same slot as setGoogleClientRequestInitializer, so whichever of the two is
         * called last wins.
         */
        public Builder setMyApiRequestInitializer(MyApiRequestInitializer myApiRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(myApiRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }
}
