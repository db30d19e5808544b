/*
 * Listener that makes the CardIcon's cvcImage visible when its a callback runs; CardIcon.setSide
 * attaches it to the front flip's second q.
 */
package com.ralnenor.views;

import com.c.a.a_2;
import com.c.a.c;
import com.ralnenor.util.ViewUtils;

final class FrontFlipEndListener extends c {
	private CardIcon cardIcon;

	FrontFlipEndListener(CardIcon cardIcon) {

		this.cardIcon = cardIcon;
	}

	/** {@inheritDoc} */
	@Override
	public final void a(a_2 animation) {

		ViewUtils.show(cardIcon.cvcImage);
	}
}
