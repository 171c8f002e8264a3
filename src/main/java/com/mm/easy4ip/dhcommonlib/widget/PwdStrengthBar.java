/*
 * A centred text label whose wording and background colour show the password strength level given
 * to setStrength.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Shows a password's strength (0 none, 1 weak, 2 medium, 3 strong) as a coloured label. */
public class PwdStrengthBar extends TextView {

    private static final String[] LABELS = {"", "Weak", "Medium", "Strong"};
    private static final int[] COLORS = {Color.TRANSPARENT, Color.RED, Color.rgb(255, 160, 0), Color.rgb(0, 160, 0)};

    private int strength;

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setStrength(int strength) {
        // The value is clamped into 0..3 so it always indexes LABELS and COLORS. For example, 5
        // becomes 3 (Strong), and -1 becomes 0, which shows empty text on a transparent
        // background.
        this.strength = Math.max(0, Math.min(3, strength));
        setText(LABELS[this.strength]);
        setBackgroundColor(COLORS[this.strength]);
    }

    public int getStrength() {
        return strength;
    }
}
