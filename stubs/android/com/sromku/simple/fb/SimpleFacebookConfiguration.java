// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): the app's Facebook settings.
package com.sromku.simple.fb;

/**
 * The builder's defaults are an empty app id and no permissions; the namespace it takes never
 * reaches the configuration.
 */
public class SimpleFacebookConfiguration {
    private final String appId;
    private final Permission[] permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        permissions = builder.permissions;
    }

    public String getAppId() {
        return appId;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String appId = "";
        private String namespace = "";
        private Permission[] permissions = new Permission[0];

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
