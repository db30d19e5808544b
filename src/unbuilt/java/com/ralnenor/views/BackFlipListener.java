/*
 * Listener that chains the two steps of a flip to the back. CardIcon.setSide attaches it to the
 * first q and passes the second q in as animator.
 */
package com.ralnenor.views;

import com.c.a.a_2;
import com.c.a.c;
import com.c.a.q;
import com.ralnenor.util.ViewUtils;

final class BackFlipListener extends c {
	private CardIcon cardIcon;
	private q animator;

	BackFlipListener(CardIcon cardIcon, q animator) {

		this.cardIcon = cardIcon;
		this.animator = animator;
	}

	/** {@inheritDoc} */
	@Override
	public final void a(a_2 animation) {
		// Calls CardIcon.fadeOut on the card image, shows that image and calls fadeIn on the CVC
		// image. It then calls a() on the second q, the same call setSide makes on the first.
		CardIcon.fadeOut(cardIcon.cardImage);
		ViewUtils.show(cardIcon.cardImage);
		CardIcon.fadeIn(cardIcon.cvcImage);
		animator.a();
	}
}
