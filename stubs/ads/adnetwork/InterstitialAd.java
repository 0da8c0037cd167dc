/*
 * Stand-in for an ad network's interstitial. The ad service is not rebuilt here: load() makes the
 * ad ready on the next turn of the main loop, show() puts up a plain full-screen dialog with a
 * Close button, and an ad that isn't loaded fails. The listener hears each of these.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

    public interface Listener {
        void onAdLoaded();

        void onAdShown();

        void onAdClosed();

        void onAdFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad over the activity. An ad that isn't loaded fails and returns false.
     */
    public boolean show(Activity activity) {
        if (!loaded) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return false;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        content.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShown();
        }
        return true;
    }
}
