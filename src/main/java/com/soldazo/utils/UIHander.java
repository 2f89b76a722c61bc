/*
 * Declares one static method taking a Context, whose body is empty.
 */
package com.soldazo.utils;

import android.content.Context;

public class UIHander {

    public static void goToCharge(Context context) {
    }

}
