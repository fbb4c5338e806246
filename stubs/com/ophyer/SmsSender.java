package com.ophyer;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the maker's SMS billing SDK, which cannot be had. It sends nothing
 * and always answers unpaid; only a test's own call to setPaid may change that.
 */
public class SmsSender {
    private static boolean paid = false;

    public SmsSender(MIDlet midlet) {
    }

    /** Sends one billing SMS; true when it was paid. */
    public boolean send() {
        return paid;
    }

    /** For tests only: makes send() answer paid or unpaid. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }
}
