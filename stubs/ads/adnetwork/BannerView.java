/*
 * Stand-in for an ad network's banner view. The ad service is not rebuilt here: this plain
 * placeholder shows the word "Ad" where the network's banner would be.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.rgb(0x3E, 0x27, 0x23));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
