// Stand-in for the Google Mobile Ads SDK (legacy API): only the members this project calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Media placeholder: a solid coloured box with the word "Ad". */
public class MediaView extends TextView {

    public MediaView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
