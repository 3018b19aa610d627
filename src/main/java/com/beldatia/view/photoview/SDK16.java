package com.beldatia.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class which is only run on SDK 16+
 */
@TargetApi(16)
public class SDK16 {
    
    /**
     * View.postOnAnimation exists only from API 16, so callers must check the SDK level before
     * calling this. The runnable runs on the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
