package com.sharenote.billing;

/**
 * STAND-IN for the payment service that CheckOrderActivity pays through; no real billing runs
 * here. It answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
public final class Billing {

    private static boolean paid = false;

    private Billing() {
    }

    /** Pays money for the order; true only when a test has set the answer to paid. */
    public static boolean pay(int money, String buyInfo) {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }
}
