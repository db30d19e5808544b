/*
 * Face of the card icon requested through CardIcon.setSide.
 */
package com.ralnenor.views;

public enum CardSide {
	BACK,
	FRONT;
}
