/*
 * Listener that chains a flip to the front. CardIcon.setSide attaches it to the first q and passes
 * the second q in as animator.
 */
package com.ralnenor.views;

import com.c.a.a_2;
import com.c.a.c;
import com.c.a.q;
import com.ralnenor.util.ViewUtils;

final class FrontFlipListener extends c {
	private CardIcon cardIcon;
	private q animator;

	FrontFlipListener(CardIcon cardIcon, q animator) {

		this.cardIcon = cardIcon;
		this.animator = animator;
	}

	/** {@inheritDoc} */
	@Override
	public final void a(a_2 animation) {
		// Calls CardIcon.fadeOut on the CVC image, shows that image and calls fadeIn on the card
		// image. It then calls a() on the second q.
		CardIcon.fadeOut(cardIcon.cvcImage);
		ViewUtils.show(cardIcon.cvcImage);
		CardIcon.fadeIn(cardIcon.cardImage);
		animator.a();
	}
}
