// Stand-in for the Facebook sign-in library (com.sromku.simple.fb): a Facebook user's profile.
package com.sromku.simple.fb.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile is just an id and a name; Properties only gathers names.
 */
public class Profile {
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Properties {
        private final List<String> names;

        private Properties(List<String> names) {
            this.names = names;
        }

        public static class Builder {
            private final List<String> names = new ArrayList<String>();

            public Builder add(String name) {
                names.add(name);
                return this;
            }

            public Properties build() {
                return new Properties(names);
            }
        }
    }
}
