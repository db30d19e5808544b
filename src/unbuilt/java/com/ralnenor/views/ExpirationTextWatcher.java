/*
 * Enforces an MM/YY expiry while it is typed, trimming bad input and adding the slash itself. The
 * insertion checks run by length (1, 2, 4 and 5) only when formatEnabled shows the text grew, and
 * one more branch handles deleting back to two characters. Each correction calls setText, which
 * runs the watcher again, but the resulting length and flag match no branch.
 */
package com.ralnenor.views;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

final class ExpirationTextWatcher implements TextWatcher {
    private ExpirationEditText editText;

    ExpirationTextWatcher(final ExpirationEditText text) {
        editText = text;
    }

    @Override
    public void afterTextChanged(final Editable editable) {

        // Ensure first digit of the month is not greater than 1
        if (editText.formatEnabled && editText.length() == 1) {
            // No month starts with 2 to 9, so typing for example 3 empties the field.
            int digit = Integer.parseInt(editText.getText().subSequence(0, 1).toString());
            if (digit > 1) {
                editText.setText("");
                editText.setSelection(editText.length());
            }
        
        // Ensure month is between 01 and 12
        } else if (editText.formatEnabled && editText.length() == 2) {                    
        	
        	int dFirst  = Integer.parseInt(editText.getText().subSequence(0, 1).toString());
        	int dSecond = Integer.parseInt(editText.getText().subSequence(1, 2).toString());
        	
        	// A second digit after 1 that is above 2 (13 to 19) drops back to "1", and "00" drops
        	// back to "0". Any other pair, such as 07, gets "/" appended.
        	if (dFirst == 1 && dSecond > 2 ) {        		            	
        		editText.setText(editText.getText().subSequence(0, 1));
        		editText.setSelection(editText.length());       
        	} else if (dFirst == 0 && dSecond == 0) {
        		editText.setText(editText.getText().subSequence(0, 1));
        		editText.setSelection(editText.length());
        	} else {
        		editText.setText(editText.getText().subSequence(0, 2) + "/");
        		editText.setSelection(editText.length());
        	}
        	
        	
        // Ensure first year digit is not below the current decade
        } else if (editText.formatEnabled && editText.length() == 4) {                    
        	
        	Integer year = Calendar.getInstance().get(Calendar.YEAR);	        	
        	// minYear is the tens digit of the current four-digit year. It is compared with index
        	// 3, the first digit after the slash, and a smaller digit is removed.
        	int minYear = Integer.parseInt(year.toString().substring(2,3)); 

        	int val = Integer.parseInt(Character.toString(editText.getText().charAt(3)));
        	
        	if ( val < minYear ) {        		
        		editText.setText(editText.getText().subSequence(0, editText.length() - 1));        		
        		editText.setSelection(editText.length());     
        	}                        
        
        } else if (editText.formatEnabled && editText.length() == 5) {        
                                
	        Integer year = Calendar.getInstance().get(Calendar.YEAR);
	        // Calendar.MONTH counts from 0, hence the +1 to match the typed 01 to 12.
	        Integer month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	        	        	
	        int minYear = Integer.parseInt(year.toString().substring(2,4));
	        	        	
	        int m = Integer.parseInt(editText.getText().toString().substring(0,2));
	        int y = Integer.parseInt(editText.getText().toString().substring(3,5));
	        
	        // A past year loses its last digit. In the current year, a month before the current
	        // one loses it too: with the current month at 6, 05 is cut back while 06 completes.
	        if (y < minYear) {
	        	editText.setText(editText.getText().subSequence(0, editText.length() - 1));
	        	editText.setSelection(editText.length());
	    	}
	        else if (y == minYear) {
	        	//month cant be less than current month
	        	if(m < month) {
	        		editText.setText(editText.getText().subSequence(0, editText.length() - 1));
	        		editText.setSelection(editText.length());
	        	} else {
	        		editText.navigationListener.onExpirationComplete();
	        	}
	        }           	
	        else {
	        	editText.navigationListener.onExpirationComplete();
	        }

        } else if (!editText.formatEnabled && editText.length() == 2) {        
        
        	// When a deletion leaves two characters, for example a backspace on "12/", the second
        	// month digit goes as well, leaving "1".
        	editText.setText(editText.getText().subSequence(0, 1));
        	editText.setSelection(editText.length());                	
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        editText.lastLength = editText.length();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
        if (editText.length() - editText.lastLength > 0) {
            editText.formatEnabled = true;
        } else {
            editText.formatEnabled = false;
        }
    }
}
