// Stand-in for the StartApp SDK's Banner: no ad service here, so it is an empty view that can
// sit in layouts and never fills.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
