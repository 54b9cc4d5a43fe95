/*
 * Base for every request the client creates. It holds the standard query parameters shared by all
 * operations as @Key fields, which the library adds to the URL when they are non-null. It also
 * narrows the inherited setters and the client getter to this API's types. Subclasses supply the
 * HTTP method, path template, body and response class through the constructor.
 */
package com.solvenix.market.myApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

public abstract class MyApiRequest<T> extends AbstractGoogleJsonClientRequest<T> {
    @Key
    private String alt;
    @Key
    private String fields;
    @Key
    private String key;
    /**
     * The wire name is oauth_token while the Java field uses camel case; the annotation value is
     * what reaches the URL.
     */
    @Key("oauth_token")
    private String oauthToken;
    @Key
    private Boolean prettyPrint;
    @Key
    private String quotaUser;
    @Key
    private String userIp;

    /**
     * client is typed MyApi, which is what lets getAbstractGoogleClient cast back without failing.
     */
    public MyApiRequest(MyApi client, String method, String uriTemplate, Object content, Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }

    public String getAlt() {
        return this.alt;
    }

    public MyApiRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    public String getFields() {
        return this.fields;
    }

    public MyApiRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    public String getKey() {
        return this.key;
    }

    public MyApiRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public String getOauthToken() {
        return this.oauthToken;
    }

    public MyApiRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    public Boolean getPrettyPrint() {
        return this.prettyPrint;
    }

    public MyApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    public String getQuotaUser() {
        return this.quotaUser;
    }

    public MyApiRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    public String getUserIp() {
        return this.userIp;
    }

    public MyApiRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    /**
     * Cannot fail, since the constructor only accepts a MyApi.
     */
    public final MyApi getAbstractGoogleClient() {
        return (MyApi)super.getAbstractGoogleClient();
    }

    /**
     * Returns this object typed as MyApiRequest; subclasses do not override this method or
     * setRequestHeaders, so chaining after either one yields the base type.
     */
    public MyApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        return (MyApiRequest) super.setDisableGZipContent(disableGZipContent);
    }

    public MyApiRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (MyApiRequest)super.setRequestHeaders(headers);
    }

    public MyApiRequest<T> set(String parameterName, Object value) {
        return (MyApiRequest)super.set(parameterName, value);
    }
}
