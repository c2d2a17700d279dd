/*
 * Stand-in for the ad SDK's AdView, which no registry serves. No ad is available here, so
 * every load answers its listener, on the main thread, with a failed load of error code 3 (no
 * fill). It holds only the members that this app calls, under the names the app calls them by.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view that the layout inflates.
 */
public class AdView extends View {
    final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener;
    private Runnable pendingResult;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a load; the outcome reaches the listener later, on the main thread.
     */
    public void loadAd(AdRequest request) {
        handler.removeCallbacks(pendingResult);
        pendingResult = new NoFillResult(this);
        handler.post(pendingResult);
    }

    /**
     * Resume: nothing refreshes without a server.
     */
    public void a() {
    }

    /**
     * Pause: nothing refreshes without a server.
     */
    public void b() {
    }

    /**
     * Destroy: a pending outcome is dropped and the listener let go.
     */
    public void c() {
        handler.removeCallbacks(pendingResult);
        listener = null;
    }
}
