// Stand-in for the WebEngage core SDK's push data: holds the time zone setting ("USER",
// "ACCOUNT") of a timer push.
package com.webengage.sdk.android.actions.render;

public class PushNotificationData {

    private final TimerStyleData timerStyleData;

    public PushNotificationData(String timerTimeZone) {
        timerStyleData = new TimerStyleData(timerTimeZone);
    }

    public TimerStyleData getTimerStyleData() {
        return timerStyleData;
    }

    public static class TimerStyleData {

        private final String timeZone;

        TimerStyleData(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }
}
