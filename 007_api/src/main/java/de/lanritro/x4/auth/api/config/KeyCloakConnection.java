/*
 * Holds one set of client-adapter connection settings as a mutable bean whose fields Gson maps to
 * and from hyphenated JSON keys through SerializedName, and getJsonString writes them back out as
 * JSON. Several fields carry WithDefault annotations naming a fallback value, but nothing in this
 * class reads those annotations, so a newly constructed or Gson-read instance keeps null or zero
 * in those fields until a defaults step fills them. Equality and hashing cover every field, so two
 * instances match only when each setting matches, and both methods must be changed together
 * whenever a field is added.
 */
package de.lanritro.x4.auth.api.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.lanritro.x4.core.api.defaults.DefaultValueFactory;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;
import de.lanritro.x4.core.api.defaults.WithDefaultString;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the implicit no-argument constructor exists, so Gson runs the field initializers when it
 * reads JSON, and any key missing from the input keeps the initializer value, for example -1 for
 * the three timeouts below.
 */
public class KeyCloakConnection {

    /**
     * The Java field name and the JSON key differ throughout this class, so renaming a field is
     * harmless, but editing a SerializedName value changes the key used by both reading and
     * writing.
     */
    @SerializedName("realm")
    @WithDefaultString("X4Realm")
    private String realm;

    @SerializedName("resource")
    @WithDefaultString("X4")
    private String resource;

    /**
     * Has no default annotation, so it stays null when the key is absent, and Gson by default
     * leaves null fields out of the getJsonString output.
     */
    @SerializedName("realm-public-key")
    private String realmKey;

    @SerializedName("auth-server-url")
    @WithDefaultString("http://localhost:8085/auth/")
    private String authServerUrl;

    @SerializedName("ssl-required")
    private String sslRequired;

    /**
     * A primitive int, so an absent key and an explicit 0 both read as 0 and cannot be told apart.
     */
    @SerializedName("confidential-port")
    private int confidentialPort;

    @SerializedName("use-resource-role-mappings")
    private boolean useResourceRoleMappings;

    @SerializedName("enable-cors")
    private boolean cors;

    /**
     * Boxed so that null can mean the key was absent; the annotation supplies -1 only once
     * defaults are applied, and equals and hashCode treat null and -1 as different values.
     */
    @SerializedName("cors-max-age")
    @WithDefaultInteger(-1)
    private Integer corsMaxAge;

    @SerializedName("cors-allowed-methods")
    private String corsAllowedMethods;

    @SerializedName("cors-allowed-headers")
    private String corsAllowedHeaders;

    @SerializedName("cors-exposed-headers")
    private String corsExposedHeaders;

    /**
     * Plain booleans such as this one read as false when the key is absent, and getJsonString
     * always writes them because a primitive is never null.
     */
    @SerializedName("bearer-only")
    private boolean bearerOnly;

    @SerializedName("autodetect-bearer-only")
    private boolean autodetectBearerOnly;

    @SerializedName("enable-basic-auth")
    private boolean enableBasicAuth;

    @SerializedName("expose-token")
    private boolean exposeToken;

    /**
     * The default comes from DefaultCredentialsFactory below rather than from a literal, since an
     * annotation cannot hold a map; after setCredentialSecret the stored map can no longer be
     * changed in place.
     */
    @SerializedName("credentials")
    @WithDefault(factory = DefaultCredentialsFactory.class)
    private Map<String, String> credentials;

    @SerializedName("connection-pool-size")
    @WithDefaultInteger(20)
    private Integer connectionPoolSize;

    /**
     * Uses a field initializer instead of an annotation, so -1 is present from construction on;
     * hashCode folds -1 to a contribution of 0.
     */
    @SerializedName("socket-timeout-millis")
    private long socketTimeout = -1;

    @SerializedName("connection-timeout-millis")
    private long connectionTimeout = -1;

    @SerializedName("connection-ttl-millis")
    private long connectionTTL = -1;

    @SerializedName("disable-trust-manager")
    private boolean disableTrustManager;

    @SerializedName("allow-any-hostname")
    private boolean allowAnyHostname;

    @SerializedName("proxy-url")
    private String proxyUrl;

    @SerializedName("truststore")
    private String truststore;

    @SerializedName("truststore-password")
    private String truststorePassword;

    @SerializedName("client-keystore")
    private String clientKeystore;

    @SerializedName("client-keystore-password")
    private String clientKeystorePassword;

    @SerializedName("client-key-password")
    private String clientKeyPassword;

    /**
     * Boxed Boolean: until defaults are applied it can be null, and a caller that unboxes the
     * getter result into a boolean then gets a NullPointerException.
     */
    @SerializedName("always-refresh-token")
    @WithDefaultBoolean(false)
    private Boolean alwaysRefreshToken;

    @SerializedName("register-node-at-startup")
    @WithDefaultBoolean(false)
    private Boolean registerNodeAtStartup;

    @SerializedName("register-node-period")
    @WithDefaultInteger(-1)
    private Integer registerNodePeriod;

    @SerializedName("token-store")
    private String tokenStore;

    @SerializedName("token-cookie-path")
    private String tokenCookiePath;

    @SerializedName("principal-attribute")
    private String principalAttribute;

    /**
     * Boxed like the annotated flags but without a default, so it stays null when the key is
     * absent even after defaults are applied.
     */
    @SerializedName("turn-off-change-session-id-on-login")
    private Boolean turnOffChangeSessionIdOnLogin;

    @SerializedName("token-minimum-time-to-live")
    @WithDefaultInteger(0)
    private Integer tokenMinimumTimeToLive;

    @SerializedName("min-time-between-jwks-requests")
    @WithDefaultInteger(10)
    private Integer minTimeBetweenJwksRequests;

    @SerializedName("public-key-cache-ttl")
    @WithDefaultInteger(86400)
    private Integer publicKeyCacheTtl;

    @SerializedName("ignore-oauth-query-parameter")
    @WithDefaultBoolean(false)
    private Boolean ignoreOAuthQueryParameter;


    /**
     * No default, so null when absent; equals compares the rule maps by their entries, not by
     * identity.
     */
    @SerializedName("redirect-rewrite-rules")
    private Map<String, String> redirectRewriteRules;

    @SerializedName("verify-token-audience")
    @WithDefaultBoolean(false)
    private Boolean verifyTokenAudience;

    /**
     * Primitive, unlike the neighbouring boxed flags, so it always holds true or false and is
     * always written to JSON.
     */
    @SerializedName("public-client")
    private boolean publicClient;

    @SerializedName("enable-pkce")
    @WithDefaultBoolean(false)
    private Boolean pkce;


    /**
     * Builds a new Gson on each call and writes this object using the SerializedName keys, nested
     * maps included; null fields are skipped while primitives, including the -1 timeouts, are
     * always written.
     */
    public String getJsonString() {
        // Every field of this object, the password and credential fields among them, ends up in
        // the returned string.
        return new Gson().toJson(this);
    }


    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRealmKey() {
        return realmKey;
    }

    public void setRealmKey(String realmKey) {
        this.realmKey = realmKey;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(String sslRequired) {
        this.sslRequired = sslRequired;
    }

    public int getConfidentialPort() {
        return confidentialPort;
    }

    public void setConfidentialPort(int confidentialPort) {
        this.confidentialPort = confidentialPort;
    }

    public boolean isUseResourceRoleMappings() {
        return useResourceRoleMappings;
    }

    public void setUseResourceRoleMappings(boolean useResourceRoleMappings) {
        this.useResourceRoleMappings = useResourceRoleMappings;
    }

    public boolean isCors() {
        return cors;
    }

    public void setCors(boolean cors) {
        this.cors = cors;
    }

    public Integer getCorsMaxAge() {
        return corsMaxAge;
    }

    public void setCorsMaxAge(Integer corsMaxAge) {
        this.corsMaxAge = corsMaxAge;
    }

    public String getCorsAllowedMethods() {
        return corsAllowedMethods;
    }

    public void setCorsAllowedMethods(String corsAllowedMethods) {
        this.corsAllowedMethods = corsAllowedMethods;
    }

    public String getCorsAllowedHeaders() {
        return corsAllowedHeaders;
    }

    public void setCorsAllowedHeaders(String corsAllowedHeaders) {
        this.corsAllowedHeaders = corsAllowedHeaders;
    }

    public String getCorsExposedHeaders() {
        return corsExposedHeaders;
    }

    public void setCorsExposedHeaders(String corsExposedHeaders) {
        this.corsExposedHeaders = corsExposedHeaders;
    }

    public boolean isBearerOnly() {
        return bearerOnly;
    }

    public void setBearerOnly(boolean bearerOnly) {
        this.bearerOnly = bearerOnly;
    }

    public boolean isAutodetectBearerOnly() {
        return autodetectBearerOnly;
    }

    public void setAutodetectBearerOnly(boolean autodetectBearerOnly) {
        this.autodetectBearerOnly = autodetectBearerOnly;
    }

    public boolean isEnableBasicAuth() {
        return enableBasicAuth;
    }

    public void setEnableBasicAuth(boolean enableBasicAuth) {
        this.enableBasicAuth = enableBasicAuth;
    }

    public boolean isExposeToken() {
        return exposeToken;
    }

    public void setExposeToken(boolean exposeToken) {
        this.exposeToken = exposeToken;
    }

    /**
     * Returns the stored map itself, so changes made through it change this object, its equality
     * and its hash code; if it came from setCredentialSecret, calling put on it throws
     * UnsupportedOperationException.
     */
    public Map<String, String> getCredentials() {
        return credentials;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show up
     * here.
     */
    public void setCredentials(Map<String, String> credentials) {
        this.credentials = credentials;
    }

    public Integer getConnectionPoolSize() {
        return connectionPoolSize;
    }

    public void setConnectionPoolSize(Integer connectionPoolSize) {
        this.connectionPoolSize = connectionPoolSize;
    }

    /**
     * Returns -1 when neither the JSON nor a setter gave a value, because of the field
     * initializer.
     */
    public long getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(long socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Same -1 fallback as the socket timeout, from this field's own initializer.
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Same -1 fallback as the other two timeouts.
     */
    public long getConnectionTTL() {
        return connectionTTL;
    }

    public void setConnectionTTL(long connectionTTL) {
        this.connectionTTL = connectionTTL;
    }

    public boolean isDisableTrustManager() {
        return disableTrustManager;
    }

    public void setDisableTrustManager(boolean disableTrustManager) {
        this.disableTrustManager = disableTrustManager;
    }

    public boolean isAllowAnyHostname() {
        return allowAnyHostname;
    }

    public void setAllowAnyHostname(boolean allowAnyHostname) {
        this.allowAnyHostname = allowAnyHostname;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public String getTruststore() {
        return truststore;
    }

    public void setTruststore(String truststore) {
        this.truststore = truststore;
    }

    public String getTruststorePassword() {
        return truststorePassword;
    }

    public void setTruststorePassword(String truststorePassword) {
        this.truststorePassword = truststorePassword;
    }

    public String getClientKeystore() {
        return clientKeystore;
    }

    public void setClientKeystore(String clientKeystore) {
        this.clientKeystore = clientKeystore;
    }

    public String getClientKeystorePassword() {
        return clientKeystorePassword;
    }

    public void setClientKeystorePassword(String clientKeystorePassword) {
        this.clientKeystorePassword = clientKeystorePassword;
    }

    public String getClientKeyPassword() {
        return clientKeyPassword;
    }

    public void setClientKeyPassword(String clientKeyPassword) {
        this.clientKeyPassword = clientKeyPassword;
    }

    public Boolean getAlwaysRefreshToken() {
        return alwaysRefreshToken;
    }

    public void setAlwaysRefreshToken(Boolean alwaysRefreshToken) {
        this.alwaysRefreshToken = alwaysRefreshToken;
    }

    public Boolean getRegisterNodeAtStartup() {
        return registerNodeAtStartup;
    }

    public void setRegisterNodeAtStartup(Boolean registerNodeAtStartup) {
        this.registerNodeAtStartup = registerNodeAtStartup;
    }

    public Integer getRegisterNodePeriod() {
        return registerNodePeriod;
    }

    public void setRegisterNodePeriod(Integer registerNodePeriod) {
        this.registerNodePeriod = registerNodePeriod;
    }

    public String getTokenStore() {
        return tokenStore;
    }

    public void setTokenStore(String tokenStore) {
        this.tokenStore = tokenStore;
    }

    public String getTokenCookiePath() {
        return tokenCookiePath;
    }

    public void setTokenCookiePath(String tokenCookiePath) {
        this.tokenCookiePath = tokenCookiePath;
    }

    public String getPrincipalAttribute() {
        return principalAttribute;
    }

    public void setPrincipalAttribute(String principalAttribute) {
        this.principalAttribute = principalAttribute;
    }

    public Boolean getTurnOffChangeSessionIdOnLogin() {
        return turnOffChangeSessionIdOnLogin;
    }

    public void setTurnOffChangeSessionIdOnLogin(Boolean turnOffChangeSessionIdOnLogin) {
        this.turnOffChangeSessionIdOnLogin = turnOffChangeSessionIdOnLogin;
    }

    public Integer getTokenMinimumTimeToLive() {
        return tokenMinimumTimeToLive;
    }

    public void setTokenMinimumTimeToLive(Integer tokenMinimumTimeToLive) {
        this.tokenMinimumTimeToLive = tokenMinimumTimeToLive;
    }

    public Integer getMinTimeBetweenJwksRequests() {
        return minTimeBetweenJwksRequests;
    }

    public void setMinTimeBetweenJwksRequests(Integer minTimeBetweenJwksRequests) {
        this.minTimeBetweenJwksRequests = minTimeBetweenJwksRequests;
    }

    public Integer getPublicKeyCacheTtl() {
        return publicKeyCacheTtl;
    }

    public void setPublicKeyCacheTtl(Integer publicKeyCacheTtl) {
        this.publicKeyCacheTtl = publicKeyCacheTtl;
    }

    public Boolean getIgnoreOAuthQueryParameter() {
        return ignoreOAuthQueryParameter;
    }

    public void setIgnoreOAuthQueryParameter(Boolean ignoreOAuthQueryParameter) {
        this.ignoreOAuthQueryParameter = ignoreOAuthQueryParameter;
    }

    /**
     * Returns the stored map itself, or null when the key was absent and no setter was called.
     */
    public Map<String, String> getRedirectRewriteRules() {
        return redirectRewriteRules;
    }

    public void setRedirectRewriteRules(Map<String, String> redirectRewriteRules) {
        this.redirectRewriteRules = redirectRewriteRules;
    }

    public Boolean getVerifyTokenAudience() {
        return verifyTokenAudience;
    }

    public void setVerifyTokenAudience(Boolean verifyTokenAudience) {
        this.verifyTokenAudience = verifyTokenAudience;
    }

    public boolean isPublicClient() {
        return publicClient;
    }

    public void setPublicClient(boolean publicClient) {
        this.publicClient = publicClient;
    }

    public Boolean getPkce() {
        return pkce;
    }

    public void setPkce(Boolean pkce) {
        this.pkce = pkce;
    }

    /**
     * Replaces the whole credentials map with a one-entry map under the key "secret", dropping any
     * other entries; Collections.singletonMap gives an immutable map, so later writes through
     * getCredentials fail. A null secret is stored as the value, not rejected.
     */
    public void setCredentialSecret(String secret) {
        this.credentials = Collections.singletonMap("secret", secret);
    }

    /**
     * Supplies the default for the credentials field; nested and static so it can be named in the
     * annotation and created without an outer instance.
     */
    public static class DefaultCredentialsFactory implements DefaultValueFactory<Map<String, String>> {
        @Override
        public Map<String, String> value(final Class<Map<String, String>> fieldType) {
            // A fresh HashMap on each call means instances given this default never share one map,
            // and the result stays mutable, unlike the map set by setCredentialSecret.
            final HashMap<String, String> map = new HashMap<>();
            map.put("secret", "<CLIENT_SECRET>");
            return map;
        }
    }

    /**
     * Uses the same fields as equals, so equal instances always produce equal hashes; because
     * several fields are mutable, changing an instance after putting it in a hash-based collection
     * makes it unfindable there.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 and adds one field's hash, so field order
        // matters and int overflow simply wraps around.
        final int prime = 31;
        int result = 1;
        // Booleans add 1231 for true and 1237 for false, the same numbers Boolean.hashCode uses;
        // with allowAnyHostname false the first step gives 31 * 1 + 1237 = 1268.
        result = prime * result + (allowAnyHostname ? 1231 : 1237);
        // Null objects add 0, so a null field and a field whose own hash is 0 contribute the same
        // amount.
        result = prime * result + ((alwaysRefreshToken == null) ? 0 : alwaysRefreshToken.hashCode());
        result = prime * result + ((authServerUrl == null) ? 0 : authServerUrl.hashCode());
        result = prime * result + (autodetectBearerOnly ? 1231 : 1237);
        result = prime * result + (bearerOnly ? 1231 : 1237);
        result = prime * result + ((clientKeyPassword == null) ? 0 : clientKeyPassword.hashCode());
        result = prime * result + ((clientKeystore == null) ? 0 : clientKeystore.hashCode());
        result = prime * result + ((clientKeystorePassword == null) ? 0 : clientKeystorePassword.hashCode());
        // An int field is added as it is; a confidentialPort of 8443 adds 8443.
        result = prime * result + confidentialPort;
        result = prime * result + ((connectionPoolSize == null) ? 0 : connectionPoolSize.hashCode());
        // Folds a long into an int by XOR-ing its upper and lower 32 bits; for the default -1 both
        // halves are all ones, so the XOR clears the low 32 bits and the cast yields 0, while a
        // value of 5000 has zero upper bits and adds 5000.
        result = prime * result + (int) (connectionTTL ^ (connectionTTL >>> 32));
        result = prime * result + (int) (connectionTimeout ^ (connectionTimeout >>> 32));
        result = prime * result + (cors ? 1231 : 1237);
        result = prime * result + ((corsAllowedHeaders == null) ? 0 : corsAllowedHeaders.hashCode());
        result = prime * result + ((corsAllowedMethods == null) ? 0 : corsAllowedMethods.hashCode());
        result = prime * result + ((corsExposedHeaders == null) ? 0 : corsExposedHeaders.hashCode());
        result = prime * result + ((corsMaxAge == null) ? 0 : corsMaxAge.hashCode());
        // Map hashes come from the entries, so two distinct maps with the same entries hash the
        // same here.
        result = prime * result + ((credentials == null) ? 0 : credentials.hashCode());
        result = prime * result + (disableTrustManager ? 1231 : 1237);
        result = prime * result + (enableBasicAuth ? 1231 : 1237);
        result = prime * result + (exposeToken ? 1231 : 1237);
        result = prime * result + ((ignoreOAuthQueryParameter == null) ? 0 : ignoreOAuthQueryParameter.hashCode());
        result = prime * result + ((minTimeBetweenJwksRequests == null) ? 0 : minTimeBetweenJwksRequests.hashCode());
        result = prime * result + ((pkce == null) ? 0 : pkce.hashCode());
        result = prime * result + ((principalAttribute == null) ? 0 : principalAttribute.hashCode());
        result = prime * result + ((proxyUrl == null) ? 0 : proxyUrl.hashCode());
        result = prime * result + (publicClient ? 1231 : 1237);
        result = prime * result + ((publicKeyCacheTtl == null) ? 0 : publicKeyCacheTtl.hashCode());
        result = prime * result + ((realm == null) ? 0 : realm.hashCode());
        result = prime * result + ((realmKey == null) ? 0 : realmKey.hashCode());
        result = prime * result + ((redirectRewriteRules == null) ? 0 : redirectRewriteRules.hashCode());
        result = prime * result + ((registerNodeAtStartup == null) ? 0 : registerNodeAtStartup.hashCode());
        result = prime * result + ((registerNodePeriod == null) ? 0 : registerNodePeriod.hashCode());
        result = prime * result + ((resource == null) ? 0 : resource.hashCode());
        // The third timeout uses the same fold, so the three timeouts left at -1 add nothing
        // beyond the multiplications by 31.
        result = prime * result + (int) (socketTimeout ^ (socketTimeout >>> 32));
        result = prime * result + ((sslRequired == null) ? 0 : sslRequired.hashCode());
        result = prime * result + ((tokenCookiePath == null) ? 0 : tokenCookiePath.hashCode());
        result = prime * result + ((tokenMinimumTimeToLive == null) ? 0 : tokenMinimumTimeToLive.hashCode());
        result = prime * result + ((tokenStore == null) ? 0 : tokenStore.hashCode());
        result = prime * result + ((truststore == null) ? 0 : truststore.hashCode());
        result = prime * result + ((truststorePassword == null) ? 0 : truststorePassword.hashCode());
        result = prime * result + ((turnOffChangeSessionIdOnLogin == null) ? 0 : turnOffChangeSessionIdOnLogin.hashCode());
        result = prime * result + (useResourceRoleMappings ? 1231 : 1237);
        result = prime * result + ((verifyTokenAudience == null) ? 0 : verifyTokenAudience.hashCode());
        // The order of fields above is alphabetical and must stay the same between runs, since
        // reordering changes every hash value.
        return result;
    }

    /**
     * Checks every field, in the same alphabetical order as hashCode, and returns false at the
     * first difference found.
     */
    @Override
    public boolean equals(final Object obj) {
        // Same-reference shortcut; it also makes the method reflexive without comparing any
        // fields.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // instance even with matching fields, which keeps the comparison symmetric.
        if (getClass() != obj.getClass())
            return false;
        // The cast cannot fail here because the class check above has already passed.
        final KeyCloakConnection other = (KeyCloakConnection) obj;
        // Primitive fields are compared with != directly; two timeouts both left at -1 count as
        // equal.
        if (allowAnyHostname != other.allowAnyHostname)
            return false;
        // Boxed and reference fields are null-safe: both null counts as equal, exactly one null
        // counts as different, and otherwise the field's own equals decides.
        if (alwaysRefreshToken == null) {
            if (other.alwaysRefreshToken != null)
                return false;
        } else if (!alwaysRefreshToken.equals(other.alwaysRefreshToken))
            return false;
        if (authServerUrl == null) {
            if (other.authServerUrl != null)
                return false;
        } else if (!authServerUrl.equals(other.authServerUrl))
            return false;
        if (autodetectBearerOnly != other.autodetectBearerOnly)
            return false;
        if (bearerOnly != other.bearerOnly)
            return false;
        if (clientKeyPassword == null) {
            if (other.clientKeyPassword != null)
                return false;
        } else if (!clientKeyPassword.equals(other.clientKeyPassword))
            return false;
        if (clientKeystore == null) {
            if (other.clientKeystore != null)
                return false;
        } else if (!clientKeystore.equals(other.clientKeystore))
            return false;
        if (clientKeystorePassword == null) {
            if (other.clientKeystorePassword != null)
                return false;
        } else if (!clientKeystorePassword.equals(other.clientKeystorePassword))
            return false;
        if (confidentialPort != other.confidentialPort)
            return false;
        if (connectionPoolSize == null) {
            if (other.connectionPoolSize != null)
                return false;
        } else if (!connectionPoolSize.equals(other.connectionPoolSize))
            return false;
        if (connectionTTL != other.connectionTTL)
            return false;
        if (connectionTimeout != other.connectionTimeout)
            return false;
        if (cors != other.cors)
            return false;
        if (corsAllowedHeaders == null) {
            if (other.corsAllowedHeaders != null)
                return false;
        } else if (!corsAllowedHeaders.equals(other.corsAllowedHeaders))
            return false;
        if (corsAllowedMethods == null) {
            if (other.corsAllowedMethods != null)
                return false;
        } else if (!corsAllowedMethods.equals(other.corsAllowedMethods))
            return false;
        if (corsExposedHeaders == null) {
            if (other.corsExposedHeaders != null)
                return false;
        } else if (!corsExposedHeaders.equals(other.corsExposedHeaders))
            return false;
        if (corsMaxAge == null) {
            if (other.corsMaxAge != null)
                return false;
        } else if (!corsMaxAge.equals(other.corsMaxAge))
            return false;
        // Map equality compares entries, so a HashMap from the default factory and a singletonMap
        // from setCredentialSecret are equal when both hold the same single secret.
        if (credentials == null) {
            if (other.credentials != null)
                return false;
        } else if (!credentials.equals(other.credentials))
            return false;
        if (disableTrustManager != other.disableTrustManager)
            return false;
        if (enableBasicAuth != other.enableBasicAuth)
            return false;
        if (exposeToken != other.exposeToken)
            return false;
        if (ignoreOAuthQueryParameter == null) {
            if (other.ignoreOAuthQueryParameter != null)
                return false;
        } else if (!ignoreOAuthQueryParameter.equals(other.ignoreOAuthQueryParameter))
            return false;
        if (minTimeBetweenJwksRequests == null) {
            if (other.minTimeBetweenJwksRequests != null)
                return false;
        } else if (!minTimeBetweenJwksRequests.equals(other.minTimeBetweenJwksRequests))
            return false;
        if (pkce == null) {
            if (other.pkce != null)
                return false;
        } else if (!pkce.equals(other.pkce))
            return false;
        if (principalAttribute == null) {
            if (other.principalAttribute != null)
                return false;
        } else if (!principalAttribute.equals(other.principalAttribute))
            return false;
        if (proxyUrl == null) {
            if (other.proxyUrl != null)
                return false;
        } else if (!proxyUrl.equals(other.proxyUrl))
            return false;
        if (publicClient != other.publicClient)
            return false;
        if (publicKeyCacheTtl == null) {
            if (other.publicKeyCacheTtl != null)
                return false;
        } else if (!publicKeyCacheTtl.equals(other.publicKeyCacheTtl))
            return false;
        if (realm == null) {
            if (other.realm != null)
                return false;
        } else if (!realm.equals(other.realm))
            return false;
        if (realmKey == null) {
            if (other.realmKey != null)
                return false;
        } else if (!realmKey.equals(other.realmKey))
            return false;
        if (redirectRewriteRules == null) {
            if (other.redirectRewriteRules != null)
                return false;
        } else if (!redirectRewriteRules.equals(other.redirectRewriteRules))
            return false;
        if (registerNodeAtStartup == null) {
            if (other.registerNodeAtStartup != null)
                return false;
        } else if (!registerNodeAtStartup.equals(other.registerNodeAtStartup))
            return false;
        if (registerNodePeriod == null) {
            if (other.registerNodePeriod != null)
                return false;
        } else if (!registerNodePeriod.equals(other.registerNodePeriod))
            return false;
        if (resource == null) {
            if (other.resource != null)
                return false;
        } else if (!resource.equals(other.resource))
            return false;
        // The socket timeout is compared as a long, so any change, even from -1 to 0, makes the
        // instances differ.
        if (socketTimeout != other.socketTimeout)
            return false;
        if (sslRequired == null) {
            if (other.sslRequired != null)
                return false;
        } else if (!sslRequired.equals(other.sslRequired))
            return false;
        if (tokenCookiePath == null) {
            if (other.tokenCookiePath != null)
                return false;
        } else if (!tokenCookiePath.equals(other.tokenCookiePath))
            return false;
        if (tokenMinimumTimeToLive == null) {
            if (other.tokenMinimumTimeToLive != null)
                return false;
        } else if (!tokenMinimumTimeToLive.equals(other.tokenMinimumTimeToLive))
            return false;
        if (tokenStore == null) {
            if (other.tokenStore != null)
                return false;
        } else if (!tokenStore.equals(other.tokenStore))
            return false;
        if (truststore == null) {
            if (other.truststore != null)
                return false;
        } else if (!truststore.equals(other.truststore))
            return false;
        if (truststorePassword == null) {
            if (other.truststorePassword != null)
                return false;
        } else if (!truststorePassword.equals(other.truststorePassword))
            return false;
        if (turnOffChangeSessionIdOnLogin == null) {
            if (other.turnOffChangeSessionIdOnLogin != null)
                return false;
        } else if (!turnOffChangeSessionIdOnLogin.equals(other.turnOffChangeSessionIdOnLogin))
            return false;
        if (useResourceRoleMappings != other.useResourceRoleMappings)
            return false;
        if (verifyTokenAudience == null) {
            if (other.verifyTokenAudience != null)
                return false;
        } else if (!verifyTokenAudience.equals(other.verifyTokenAudience))
            return false;
        // Reached only when every field compared above matched.
        return true;
    }


}
