package com.ralnenor.views.deprecated;

import com.ralnenor.models.Card;
import magreader.sdk.core.DebugLog;

/**
 * Singleton pattern for generating a dynamic card based on the card number, expiry date & CVV.
 * 
 * @deprecated
 * 
 */
public class CustomView
{
	/**
	 * Created lazily in getInstance with no synchronization, so callers are expected to use it
	 * from one thread.
	 */
	private static CustomView         instance   = null;
	private CardNumberTextView        cardNumberView = null;
	private ExpiryDateTextView        expiryDateView = null;
	private CvvNumberTextView         cvvNumberView = null;
	
	/**
	 * Private constructor.
	 */
	private CustomView() {}
	
	/**
	 * Get the singleton instance.
	 *
	 * @return The singleton instance.
	 */
	public static CustomView getInstance()
	{
		if ( instance == null )
		{
			instance = new CustomView();
		}
		
		return instance;
	}
	
	/**
	 * Generate a valid {@link Card} object if possible given the supplied fields.
	 *
	 * @return The generated card, or null if no card number field is registered, a field has no text
	 *         or the expiry is not "month/year".
	 * @see Card
	 */
	public Card generateCard()
	{
		// Stays null when no card number field is registered or the guarded texts are null.
		Card card = null;
		
		if ( this.cardNumberView != null )
		{
			DebugLog.debug("CustomView generateCard [Deprecated]");
			try
			{
				// Fields are revealed only for the duration of this read; the finally block hides
				// them again even if parsing throws.
				setFieldsRevealed(true);

				// Only the card number and expiry are null-checked; the CVV text is read below
				// without one.
				if ( this.cardNumberView.getText() != null && this.expiryDateView.getText() != null )
				{
					// Expiry is expected as "month/year"
					String[] expiry = this.expiryDateView.getText().toString().split("/");

					Integer expMonth = Integer.parseInt(expiry[0]);
					Integer expYear  = Integer.parseInt(expiry[1]);

					card = new Card(this.cardNumberView.getText().toString(), expMonth, expYear, this.cvvNumberView.getText().toString(), null);
				}
			}
			catch ( NumberFormatException | ArrayIndexOutOfBoundsException e )
			{
				// An expiry that is not "month/year" in digits gives no card
				card = null;
			}
			finally
			{
				setFieldsRevealed(false);
			}
		}
		
		return card;
	}
	
	/**
	 * Registers the card number field; called from the CardNumberTextView constructors.
	 * 
	 * @param view A reference to the supplied CardNumberTextView.
	 */
	protected final void setCardNumberView(CardNumberTextView view)
	{
		this.cardNumberView = view;
	}
	
	/**
	 * Registers the expiry date field; called from the ExpiryDateTextView constructors.
	 * 
	 * @param view A reference to the supplied ExpiryDateTextView.
	 */
	protected final void setExpiryDateView(ExpiryDateTextView view)
	{
		this.expiryDateView = view;
	}
	
	/**
	 * Registers the CVV field; called from the CvvNumberTextView constructors.
	 * 
	 * @param view A reference to the supplied CvvNumberTextView.
	 */
	protected final void setCvvNumberView(CvvNumberTextView view)
	{
		this.cvvNumberView = view;
	}
	
	/**
	 * Set the revealed status for all fields.
	 * 
	 * @param revealed True to reveal text, false to hide it.
	 */
	private void setFieldsRevealed(boolean revealed)
	{
		this.cardNumberView.setRevealed(revealed);
		this.expiryDateView.setRevealed(revealed);
		this.cvvNumberView.setRevealed(revealed);
	}
	
	/**
	 * Check to see if all fields are non-null and have at least one character in them.
	 * 
	 * @return True if they are all acceptable, false otherwise.
	 */
	public boolean verifyFields()
	{
		// Stays false unless all three fields return text of length at least one.
		boolean ok = false;
		
		try
		{
			// Revealing first is required: while hidden, every field returns empty text and this
			// check would always fail.
			setFieldsRevealed(true);
			
			if ( this.cardNumberView.getText() != null && this.expiryDateView.getText() != null && this.cvvNumberView.getText() != null )
			{
				ok = (this.cardNumberView.getText().toString().length() > 0 &&
					  this.expiryDateView.getText().toString().length() > 0 &&
					  this.cvvNumberView.getText().toString().length() > 0);
			}
		}
		finally
		{
			setFieldsRevealed(false);
		}
		
		return ok;
	}
}
