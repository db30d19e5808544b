/*
 * Shows a card-brand image and a security-code image stacked in one frame, and flips between them
 * with a horizontal squash animation. Both images fill the frame. The back image is added first,
 * so the front one draws on top, and the back starts fully transparent. setCardType picks the
 * front drawable by a resource-name lookup. setSide builds two scale animations and passes the
 * second one to a listener on the first; package listeners handle the cleanup when each animation
 * ends.
 */
package com.ralnenor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralnenor.util.CardType;
import com.ralnenor.util.ViewUtils;

public class CardIcon extends FrameLayout {

    /**
     * Each half of a flip lasts 125 ms, so a flip whose halves run back to back takes about 250
     * ms.
     */
    private static final Long ANIMATION_DURATION = 125L;

    ImageView frontIcon;
    ImageView backIcon;
    /**
     * Holds the last type given to setCardType. The constructor still calls
     * setCardType(UNKNOWN_CARD), because this default alone sets no image.
     */
    private CardType cardType = CardType.UNKNOWN_CARD;
    /**
     * Starts at FRONT, which matches the initial state where the back image is transparent.
     */
    private CardSide side = CardSide.FRONT;

    public CardIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        frontIcon = new ImageView(getContext());
        backIcon = new ImageView(getContext());
        frontIcon.setScaleType(ScaleType.CENTER_INSIDE);
        backIcon.setScaleType(ScaleType.CENTER_INSIDE);

        LayoutParams params =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(backIcon, params);
        addView(frontIcon, params);

        backIcon.setImageResource(
            ViewUtils.getResourceId(getContext(), "drawable", "checkout_card_cvc"));
        // A zero-length alpha animation applies alpha 0 at once, which hides the back image
        // without a visible fade.
        fadeOut(backIcon);

        setCardType(CardType.UNKNOWN_CARD);
    }

    public void setCardType(CardType type) {
        cardType = type;
        // Any type without its own case, UNKNOWN_CARD included, falls through to the default card
        // image.
        switch (type) {
            case VISA:
                frontIcon.setImageResource(
                    ViewUtils.getResourceId(getContext(), "drawable", "checkout_card_visa"));
                break;
            case AMERICAN_EXPRESS:
                frontIcon.setImageResource(
                    ViewUtils.getResourceId(getContext(), "drawable", "checkout_card_amex"));
                break;
            case DISCOVER:
                frontIcon.setImageResource(
                    ViewUtils.getResourceId(getContext(), "drawable", "checkout_card_discover"));
                break;
            case MASTERCARD:
                frontIcon.setImageResource(
                    ViewUtils.getResourceId(getContext(), "drawable", "checkout_card_master"));
                break;
            default:
                frontIcon.setImageResource(
                    ViewUtils.getResourceId(getContext(), "drawable", "checkout_default_card"));
                break;
        }
    }

    /** Returns whether the icon currently shows the given card type. */
    public final boolean isCardType(CardType type) {
        return type == cardType;
    }

    /**
     * With duration zero, fadeOut and fadeIn jump straight to alpha 0 or 1 instead of animating.
     */
    static void fadeOut(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 0).setDuration(0).start();
    }

    static void fadeIn(View view) {
        ObjectAnimator.ofFloat(view, "alpha", 1).setDuration(0).start();
    }

    public final void setSide(final CardSide side) {
        // A call for the side already recorded is ignored, so a flip starts only on a real change.
        if (this.side == side) {
            return;
        }

        if (side == CardSide.BACK) {
            // side is updated before the animation starts, so a call made during the flip is
            // compared against the target side, not what is on screen.
            this.side = side;

            ViewUtils.setSoftwareLayer(frontIcon);
            // The front squashes from full width to zero. The back animator, which grows the back
            // from zero to full width, is built here but not started; it is handed to the front
            // animator's listener.
            final ObjectAnimator frontIconAnimator = ObjectAnimator.ofFloat(frontIcon, "scaleX", 1,
                0);
            frontIconAnimator.setDuration(ANIMATION_DURATION);

            ViewUtils.setSoftwareLayer(backIcon);
            final ObjectAnimator backIconAnimator = ObjectAnimator.ofFloat(backIcon, "scaleX", 0,
                1);
            backIconAnimator.setDuration(ANIMATION_DURATION);

            backIconAnimator.addListener(new CardIconClearListener(this));
            frontIconAnimator.addListener(new CardIconFlipToBackListener(this, backIconAnimator));

            frontIconAnimator.start();
        } else {
            this.side = side;

            ViewUtils.setSoftwareLayer(backIcon);
            // Mirror of the branch above: the back squashes first, and the front animator is
            // handed to the back animator's listener.
            final ObjectAnimator backIconAnimator = ObjectAnimator.ofFloat(backIcon, "scaleX", 1,
                0);
            backIconAnimator.setDuration(ANIMATION_DURATION);

            ViewUtils.resetLayerType(frontIcon);
            final ObjectAnimator frontIconAnimator = ObjectAnimator.ofFloat(frontIcon, "scaleX", 0,
                1);
            frontIconAnimator.setDuration(ANIMATION_DURATION);

            frontIconAnimator.addListener(new CardIconDetachListener(this));
            backIconAnimator.addListener(new CardIconFlipToFrontListener(this, frontIconAnimator));

            backIconAnimator.start();
        }
    }
    public CardType getCardType() {
        return cardType;
    }

}
