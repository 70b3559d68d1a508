// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): a post to the user's feed.
package com.sromku.simple.fb.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * build passes the builder's own map, so setting fields after build also changes the built feed.
 */
public class Feed {
    private final Map<String, String> fields;

    private Feed(Map<String, String> fields) {
        this.fields = fields;
    }

    /** The post's fields by name, in the order they were set. */
    public Map<String, String> getFields() {
        return fields;
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public Builder setMessage(String message) {
            fields.put("message", message);
            return this;
        }

        public Builder setName(String name) {
            fields.put("name", name);
            return this;
        }

        public Builder setCaption(String caption) {
            fields.put("caption", caption);
            return this;
        }

        public Builder setDescription(String description) {
            fields.put("description", description);
            return this;
        }

        public Builder setPicture(String picture) {
            fields.put("picture", picture);
            return this;
        }

        public Builder setLink(String link) {
            fields.put("link", link);
            return this;
        }

        public Feed build() {
            return new Feed(fields);
        }
    }
}
