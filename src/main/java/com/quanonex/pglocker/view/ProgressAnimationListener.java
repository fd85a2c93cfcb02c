/*
 * Receives each animated progress value, and then the end of the animation, from
 * CircleProgressView.
 */
package com.quanonex.pglocker.view;

public interface ProgressAnimationListener {
    void onValueChanged(float value);

    void onAnimationEnd();
}
