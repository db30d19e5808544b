/*
 * Callbacks a card entry screen fires as the user moves between the card number and CVV fields.
 */
package com.ralnenor.interfaces;

public interface CardEntryListener {
	public void onCardNumberInputComplete();
	public void onEdit();
	public void onCardNumberInputReEntry();
	public void onCVVEntry();
	public void onCVVEntryComplete();
	public void onBackFromCVV();
}
