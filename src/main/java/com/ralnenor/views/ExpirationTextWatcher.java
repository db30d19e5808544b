/*
 * Checks and formats the expiration field as month, slash and year while the user types.
 * beforeTextChanged and onTextChanged store the old length and the isGrowing flag on the edit
 * text, and afterTextChanged reads them. A shorter text only reports a non-forced reset. A growing
 * or equal-length text has its month and year digits checked against the calendar, and rejected
 * parts are replaced by what rejectInput returns. Then either the security code is requested or
 * the text is rewritten around a slash.
 */
package com.ralnenor.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import magreader.sdk.core.DebugLog;
import com.ralnenor.util.ViewUtils;

import java.util.Calendar;

final class ExpirationTextWatcher implements TextWatcher
{
    private ExpirationEditText editText;

    ExpirationTextWatcher(ExpirationEditText editText)
    {
        this.editText = editText;
    }

    public final void afterTextChanged(Editable editable)
    {
        // Detaching stops replaceTextUnfiltered and setSelection from calling this watcher again;
        // it is added back after both branches.
        editText.removeTextChangedListener(this);
        // previousLength holds the length from before the edit, so a shorter text means a deletion.
        if (editable.length() < editText.previousLength)
        {
            editText.callback.onFieldsReset(false);
        }
        else
        {
            DebugLog.debug("Expiration editable: " + editable.toString());

            String month = editText.getMonth();
            CharSequence monthString = month;

            if (TextUtils.isEmpty(month))
            {
                monthString = "";
            }
            else
            {
                int firstDigit = Integer.parseInt(editText.getText().subSequence(0, 1).toString());
                if (editText.isGrowing && month.length() == 1)
                {
                    // A first month digit of 2 to 9 cannot start a valid month, so rejectInput is
                    // called with an empty string.
                    if (firstDigit > 1)
                    {
                        monthString = editText.rejectInput("");
                    }
                }
                else if (editText.isGrowing && editText.length() == 2)
                {
                    int secondDigit =
                            Integer.parseInt(editText.getText().subSequence(1, 2).toString());
                    // Rejects months 13 to 19 and 00; for example "13" and "00" go to rejectInput,
                    // while "12" and "09" are kept.
                    if (firstDigit == 1 && secondDigit > 2 ||
                            firstDigit == 0 && secondDigit == 0)
                    {
                        monthString = editText.rejectInput(month);
                    }
                }
            }

            String year = editText.getYear();
            CharSequence yearString = year;

            // A single year digit is compared with the tens digit of the current four-digit year,
            // taken as substring 2 to 3. If that digit is 3, typing 2 is rejected and 3 or more is
            // kept.
            if (editText.isGrowing && year.length() == 1)
            {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                int currentYearFirstDigit = Integer.parseInt(Integer.valueOf(currentYear).toString().substring(2, 3));
                int enteredFirstDigit = Integer.parseInt(year.substring(0, 1));
                if (enteredFirstDigit < currentYearFirstDigit)
                {
                    yearString = editText.rejectInput("");
                }
            }
            else if (editText.isGrowing && year.length() == 2)
            {
                // Calendar.MONTH counts from zero, hence the +1, and subtracting 2000 gives a
                // two-digit year to compare with the entry.
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
                int currentYear = Calendar.getInstance().get(Calendar.YEAR)-2000;
                int enteredYear = Integer.parseInt(year);
                String enteredMonthString = editText.getMonth();
                // With a month present, a past year, or an earlier month of the current year, is
                // rejected. For example, with current month 6 and current two-digit year Y, month
                // 05 with year Y is rejected and month 06 with year Y is kept. Without a month
                // only the year is checked.
                if (!TextUtils.isEmpty(enteredMonthString))
                {
                    int enteredMonth = Integer.parseInt(editText.getMonth());
                    if (enteredYear < currentYear ||
                            enteredMonth < currentMonth && enteredYear == currentYear)
                    {

                        yearString = editText.rejectInput(year);
                    }
                }
                else
                {
                    if (enteredYear < currentYear)
                    {
                        yearString = editText.rejectInput(year);
                    }
                }
            }

            DebugLog.debug("Expiration month: " + monthString + " year: " + yearString);

            // A one- or two-character month with a two-digit year counts as complete, so the
            // security code field is requested and the text is not rewritten in this pass.
            if ((monthString.length() == 1 || monthString.length() == 2) && yearString.length() == 2)
            {
                editText.callback.onCvvRequested();
            }
            else
            {
                // Otherwise the slash is written once the month has two characters or any year
                // exists, so "1" stays "1" while "12" becomes "12/".
                if (monthString.length() == 2 || !TextUtils.isEmpty(yearString))
                {
                    ViewUtils.replaceTextUnfiltered(editable, monthString + "/" + yearString);
                }
                else
                {
                    ViewUtils.replaceTextUnfiltered(editable, monthString);
                }
            }
            // After a two-character month the cursor moves to the end, past any slash just
            // written.
            if (monthString.length() == 2)
            {
                editText.setSelection(editable.length());
            }

        }
        editText.addTextChangedListener(this);
    }

    /**
     * The old length is kept on the edit text, where onTextChanged and afterTextChanged read it.
     */
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        editText.previousLength = editText.length();
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Only a net lengthening counts as growing. A same-length replacement sets isGrowing to
        // false, which switches off the month and year checks above.
        editText.isGrowing = editText.length() - editText.previousLength > 0;
    }
}
