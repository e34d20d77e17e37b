// Stand-in for the WebEngage core SDK's data holder. D() is the account's UTC offset in seconds,
// which only WebEngage's server could give: here it is 0 until setAccountUtcOffset sets it.
package com.webengage.sdk.android.actions.database;

public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private long accountUtcOffset;

    public static DataHolder get() {
        return INSTANCE;
    }

    public long D() {
        return accountUtcOffset;
    }

    public void setAccountUtcOffset(long seconds) {
        accountUtcOffset = seconds;
    }
}
