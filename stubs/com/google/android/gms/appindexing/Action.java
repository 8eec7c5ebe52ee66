// Stand-in for Google app indexing (analytics): an indexed user action that goes nowhere.
package com.google.android.gms.appindexing;

public class Action {
    public static class Builder {
        public Builder(String type) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
