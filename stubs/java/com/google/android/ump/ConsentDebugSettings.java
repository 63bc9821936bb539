// Stand-in for the User Messaging Platform (not served here): debug settings, accepted and ignored, since the stand-in always acts as for a user in the EEA.
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;

        private DebugGeography() {}
    }

    public static final class Builder {
        public Builder(Context context) {}

        public Builder setDebugGeography(int debugGeography) { return this; }

        public Builder addTestDeviceHashedId(String hashedId) { return this; }

        public Builder setForceTesting(boolean forceTesting) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
