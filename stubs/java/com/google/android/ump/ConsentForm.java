// Stand-in for the User Messaging Platform (not served here): the consent form; showing it records consent as OBTAINED and closes without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm {
    private final Context context;

    ConsentForm(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                listener.onConsentFormDismissed(new FormError(1, "The activity is finishing; the form was not shown"));
                return;
            }
            context.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(ConsentInformation.KEY_OBTAINED, true).apply();
            listener.onConsentFormDismissed(null);
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
