/*
 * Purchase ignores the package and SKU; one static flag decides every result.
 */
package com.android.vending.billing;

/**
 * Stand-in for the Play billing service, which can't be had here. Every purchase answers unpaid
 * (user cancelled); only a test's own call to setPaidForTest makes it answer paid.
 */
public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    private static boolean paid;

    private BillingService() {
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static int purchase(String packageName, String sku) {
        return paid ? RESULT_OK : RESULT_USER_CANCELED;
    }
}
