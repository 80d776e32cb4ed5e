/*
 * Gives two public entry points that both delegate to post, differing only in where the view
 * starts relative to its own height. After the delay, the view fades from transparent to opaque
 * while sliding to its resting place over the given duration, slowing near the end.
 */
package com.zenronix.szf_meridian.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 首页的进场动画（只是显示效果，控件一直可见可用）
 */
public class AnimUtil {

    /**
     * 延时后淡入并从上方滑入
     * @param delay 延时（毫秒）
     * @param duration 动画时长（毫秒）
     */
    public static void postAnimation(View view, int delay, int duration) {
        // -0.3f starts the view 30% of its own height above its resting position.
        post(view, delay, duration, -0.3f);
    }

    /**
     * 延时后淡入并从下方滑入
     * @param delay 延时（毫秒）
     * @param duration 动画时长（毫秒）
     */
    public static void postAnimationBottom(View view, int delay, int duration) {
        // 1.0f starts the view one full height below its resting position.
        post(view, delay, duration, 1.0f);
    }

    private static void post(final View view, int delay, final int duration, final float fromY) {
        // The animation starts only after the delay, on the view's UI thread queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // true makes the fade and the slide share the single decelerate interpolator set
                // below.
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new AlphaAnimation(0f, 1f));
                set.addAnimation(new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f));
                set.setDuration(duration);
                set.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(set);
            }
        }, delay);
    }
}
