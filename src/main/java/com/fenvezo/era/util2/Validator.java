/*
 * Checks user input: whether a date is not later than today, and whether an email, password or
 * phone string has an accepted form. A null or empty string always fails.
 */
package com.fenvezo.era.util2;

import android.content.Context;
import android.text.TextUtils;

import com.fenvezo.era.R;

import java.util.Calendar;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Returns true only for today or an earlier date, comparing the year first, then the month,
     * then the day against the device clock. The month is one-based, so today's date passes and
     * the day after today fails.
     */
    public static boolean isValidDate(int year, int mon, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the caller's month.
        int cYear = c.get(Calendar.YEAR), cMon = c.get(Calendar.MONTH) + 1, cDay = c.get(Calendar.DATE);

        if (cYear > year) {
            return true;
        } else if (cYear == year) {
            if (cMon > mon) {
                return true;
            } else if (cMon == mon) {
                if (cDay >= day) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            // Requires a local part made of letters, digits, underscores, hyphens or dots, then an
            // @, then a domain that ends in a dot followed only by letters.
            return Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$").matcher(email).matches();
        }

        return false;
    }

    public static boolean isValidPassword(Context context, String password) {
        if (!TextUtils.isEmpty(password)) {
            // The minimum length comes from an integer resource, so it can change without editing
            // this code.
            return (password.length() >= context.getResources().getInteger(R.integer.password_at_least_length));
        }

        return false;
    }

    public static boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Accepts digits, *, #, +, parentheses, spaces and hyphens in any order and number,
            // such as "+1 (23) 45-67".
            return Pattern.compile("[0-9*#+() -]*").matcher(phone).matches();
        }

        return false;
    }
}
