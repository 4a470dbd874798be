/*
 * Shows stream quality as a transport icon chosen by stream type, a bar drawable chosen by
 * percentage, and, in the default brand, a text label. The drawable set is picked once, at
 * construction, from IntercomUtils.isPartnerBrandNow(). Only the default brand also looks up the
 * two signal bar views and the text view. applyCompactLayout switches to an "unavailable" look,
 * and updateQuality sets the icons and text for a new reading. Nothing in this class sets compact
 * to true.
 */
package de.solnotia.intercomlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solnotia.aval.StreamType;
import de.solnotia.intercomlib.R;
import de.solnotia.intercomlib.library.utils.IntercomUtils;

@SuppressWarnings({"OverlyCoupledClass", "ClassWithTooManyDependents"})
public class QualityBar extends RelativeLayout {

    public static final String TAG = "QualityBar";

    // Starts false, which is the Java default when initResources runs and the value assigned again
    // right after it.
    private boolean compact;
    private View signalBarLeft;
    private View signalBarRight;

    private ImageView transportIcon;
    private ImageView qualityIcon;

    // These resource ids stay fixed after initResources.
    private int lanIconRes;
    private int udpIconRes;
    private int compactBarRes;
    private int highBarRes;
    private int midBarRes;
    private int lowBarRes;
    private TextView qualityText;

    public QualityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qualityBar, this);
        initResources();
        compact = false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public QualityBar(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qualityBar, this);
        initResources();
        compact = false;
    }


    private void initResources () {

        // The brand is read only here for the drawables. In the partner brand, the signal bar
        // views stay null.
        if (!IntercomUtils.isPartnerBrandNow()) {
            signalBarLeft = findViewById(R.id.qualityBarLeft);
            signalBarRight = findViewById(R.id.qualityBarRight);

            lanIconRes = R.drawable.icTransportLan;
            udpIconRes = R.drawable.icTransportUdp;
            compactBarRes = R.drawable.qualityBarCompact;
            highBarRes = R.drawable.qualityBarHigh;
            midBarRes = R.drawable.qualityBarMid;
            lowBarRes = R.drawable.qualityBarLow;
        } else {

            lanIconRes = R.drawable.icTransportLanAlt;
            udpIconRes = R.drawable.icTransportUdpAlt;
            compactBarRes = R.drawable.qualityBarCompactAlt;
            highBarRes = R.drawable.qualityBarHighAlt;
            midBarRes = R.drawable.qualityBarMidAlt;
            lowBarRes = R.drawable.qualityBarLowAlt;
        }

        transportIcon = (ImageView)findViewById(R.id.qualityTransportIcon);
        qualityIcon = (ImageView)findViewById(R.id.qualityIcon);
        // In the partner brand, qualityText stays null, which is why updateQuality null-checks it.
        if (!compact && !IntercomUtils.isPartnerBrandNow()) {
            qualityText = (TextView) findViewById(R.id.qualityText);
        }
    }

    // Fails with the current params in the message unless the view sits in a LinearLayout, since
    // the replacements below are LinearLayout params.
    private static void requireLinearParams (View v) {
        if (!(v.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            throw new IllegalStateException(String.valueOf(v.getLayoutParams()));
        }
    }

    public final void applyCompactLayout () {

        // Returns early unless both signal bars exist, or the partner brand is active and the
        // quality icon exists.
        if (!((signalBarLeft != null && signalBarRight != null)
                || (IntercomUtils.isPartnerBrandNow() && qualityIcon != null))) return;

        if (signalBarLeft != null && signalBarRight != null) {
            ViewGroup.LayoutParams lp2 = signalBarLeft.getLayoutParams();
            ViewGroup.LayoutParams lp3 = signalBarRight.getLayoutParams();

            signalBarLeft.setVisibility(View.GONE);
            requireLinearParams(signalBarLeft);
            // The new params keep the old width and height and add weight 1.
            signalBarLeft.setLayoutParams(new LinearLayout.LayoutParams(lp2.width, lp2.height, 1f));
            requireLinearParams(signalBarRight);
            signalBarRight.setLayoutParams(new LinearLayout.LayoutParams(lp3.width, lp3.height,
                    1f));
            // A light grey fill, RGB 0xdddddd.
            signalBarRight.setBackgroundColor(Color.rgb(0xdd,0xdd,0xdd));

            // The signal bars only exist when the default brand was active at construction, the
            // same case in which qualityText was looked up.
            if (!compact) qualityText.setText(getResources().getString(R.string.qualityUnavailable));
        }
        qualityIcon.setImageResource(compactBarRes);
        // Clears the transport icon by setting a transparent color resource.
        transportIcon.setImageResource(android.R.color.transparent);
    }

    @SuppressWarnings("OverlyLongMethod")
    public final void updateQuality (int percent, StreamType st) {

        // Any exception, including a null stream type, ends the update early. Icons changed before
        // the failure keep their new state.
        try {
            switch (st) {
                case LAN:
                    transportIcon.setImageResource(lanIconRes);
                    transportIcon.setVisibility(VISIBLE);
                    break;
                case UDP:
                    transportIcon.setImageResource(udpIconRes);
                    transportIcon.setVisibility(VISIBLE);
                    break;
                // TCP reuses the UDP icon.
                case TCP:
                    transportIcon.setImageResource(udpIconRes);
                    transportIcon.setVisibility(VISIBLE);
                    break;
                case NONE:
                    // INVISIBLE hides the icon but keeps its space in the layout.
                    transportIcon.setVisibility(INVISIBLE);
            }

            // The transport icon is updated even when there is no quality icon.
            if (qualityIcon == null) return;

            new StringBuilder().append("update() quality: ").append(percent);
            qualityIcon.setVisibility(VISIBLE);

            // Values of 85 and above give the high bar, 60 to 84 give the mid bar, and anything
            // lower, including negative values, gives the low bar. For example, 84 gives mid and
            // 59 gives low.
            if (percent > 84) {
                if (!compact && qualityText != null) {
                    qualityText.setText(getResources().getString(R.string.qualityGood));
                }
                qualityIcon.setImageResource(highBarRes);
            } else if (percent > 59) {
                if (!compact && qualityText != null) {
                    qualityText.setText(getResources().getString(R.string.qualityMedium));
                }
                qualityIcon.setImageResource(midBarRes);
            } else {
                if (!compact && qualityText != null) {
                    qualityText.setText(getResources().getString(R.string.qualityPoor));
                }
                qualityIcon.setImageResource(lowBarRes);
            }
        } catch (Exception exception) {
            new StringBuilder().append("Error: ").append(exception);
        }

    }
}
