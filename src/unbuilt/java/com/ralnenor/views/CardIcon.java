/*
 * A card-brand icon that flips between a front image and a CVC image stacked in one FrameLayout.
 * setCardType picks the front drawable. setSide runs a two-step scaleX flip whose steps are
 * chained by the Back and Front flip listener classes, and those classes read both image fields
 * and the static fadeIn and fadeOut helpers. side records the face that was requested last.
 */
package com.ralnenor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.c.a.q;
import com.ralnenor.util.CardType;
import com.ralnenor.util.ViewUtils;

public class CardIcon extends FrameLayout {

	private static final String CLASS_NAME = CardIcon.class.getSimpleName();

	private CardType cardType = CardType.UNKNOWN_CARD;
	private CardSide side = CardSide.FRONT;

	ImageView cardImage;
	ImageView cvcImage;

	private static final Long animationDuration = 125L;

	public CardIcon(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	public CardIcon(Context context) {

		super(context);
		init();
	}

	private void init() {

		if (isInEditMode()) {
			return;
		}

		cardImage = new ImageView(getContext());
		cvcImage = new ImageView(getContext());
		cardImage.setScaleType(ScaleType.CENTER_INSIDE);
		cvcImage.setScaleType(ScaleType.CENTER_INSIDE);
		LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);

		// cvcImage is added first, so the cardImage added after it is drawn above it in the
		// FrameLayout.
		this.addView(cvcImage, layoutParams);
		this.addView(cardImage, layoutParams);
		cvcImage.setImageResource(ViewUtils
				.getResourceId(getContext(), "drawable", "checkout_card_cvc"));
		fadeOut(cvcImage);
		setCardType(CardType.UNKNOWN_CARD);
	}

	public void setCardType(CardType type) {

		cardType = type;
		// A null type throws NullPointerException at this switch. UNKNOWN_CARD and any brand
		// without its own case use checkout_default_card.
		switch (cardType) {
		case VISA:
			cardImage.setImageResource(ViewUtils
					.getResourceId(getContext(), "drawable", "checkout_card_visa"));
			break;
		case AMERICAN_EXPRESS:
			cardImage.setImageResource(ViewUtils
					.getResourceId(getContext(), "drawable", "checkout_card_amex"));
			break;
		case DISCOVER:
			cardImage.setImageResource(ViewUtils
					.getResourceId(getContext(), "drawable", "checkout_card_discover"));
			break;
		case MASTERCARD:
			cardImage.setImageResource(ViewUtils
					.getResourceId(getContext(), "drawable", "checkout_card_master"));
			break;
		case UNKNOWN_CARD:
		default:
			cardImage.setImageResource(ViewUtils.getResourceId(getContext(), "drawable", "checkout_default_card"));
			break;

		}
	}

	public final void setSide(CardSide newSide) {

		// Asking for the side already recorded does nothing, so repeated calls do not restart a
		// flip. side is updated at once, before any animation step.
		if (this.side == newSide) {
			return;
		}

		if (newSide == CardSide.BACK) {
			this.side = newSide;
			ViewUtils.hide(cardImage);
			// Only animOut.a() is called here. animIn is reached through BackFlipListener, which
			// calls its a() from its own callback, and BackFlipEndListener then shows cvcImage.
			q animOut = q.a(cardImage, "scaleX", new float[] { 1f, 0.0f });
			animOut.a(animationDuration.longValue());
			ViewUtils.hide(cvcImage);
			q animIn = q.a(cvcImage, "scaleX", new float[] { 0.0f, 1f });
			animIn.a(animationDuration.longValue());
			animIn.a(new BackFlipEndListener(this));
			animOut.a(new BackFlipListener(this, animIn));
			animOut.a();
		} else {
			this.side = newSide;
			ViewUtils.hide(cvcImage);
			// Mirrors the back flip with the two images swapped: FrontFlipListener calls a() on
			// animIn, and FrontFlipEndListener is attached to animIn.
			q animOut = q.a(cvcImage, "scaleX", new float[] { 1f, 0.0f });
			animOut.a(animationDuration.longValue());
			ViewUtils.show(cardImage);
			q animIn = q.a(cardImage, "scaleX", new float[] { 0.0f, 1f });
			animIn.a(animationDuration.longValue());
			animIn.a(new FrontFlipEndListener(this));
			animOut.a(new FrontFlipListener(this, animIn));
			animOut.a();
		}

	}

	/**
	 * Package-private and static so the flip listeners can call it. It builds a q on the view's
	 * alpha property with target 0 and passes 0L to a(long), the method that receives the 125 ms
	 * flip duration in setSide.
	 */
	static void fadeOut(View view) {

		q fadeAnim = q.a(view, "alpha", new float[] { 0 }).a(0L);
		fadeAnim.a();
	}

	/**
	 * @return the cardType
	 */
	public CardType getCardType() {

		return cardType;
	}

	static void fadeIn(View view) {

		q fadeAnim = q.a(view, "alpha", new float[] { 1 }).a(0L);
		fadeAnim.a();
	}

}
