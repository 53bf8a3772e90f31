/*
 * Holds one whitelist check as a Status plus the Instant it was taken, with both fields fixed at
 * construction. The int constructors decode the status through Status.fromValue. The long
 * constructor treats its number as epoch milliseconds, so 1500 becomes 1.5 seconds after the
 * epoch.
 */
package com.samsung.android.ruler.util.arcore.data;

import android.util.Log;

import androidx.annotation.NonNull;

import java.time.Instant;

/**
 * The ARCore Whitelist Check Result Class
 */
public class ARCoreWhitelistResult {
    private static final String TAG = "ARCoreWhitelistResult";

    public enum Status {
        Supported(0),
        NotSupported(1),
        Canceled(2);

        private final int value;
        private static final String TAG = Status.class.getSimpleName();

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        /**
         * Searches the three constants in order. Any value other than 0, 1 or 2 is logged and
         * mapped to NotSupported instead of throwing, so an unknown stored code reads as
         * unsupported.
         */
        public static Status fromValue(int status) {
            for (Status s : Status.values()) {
                if (s.value == status) {
                    return s;
                }
            }
            Log.v(TAG, "Unexpected value: " + status);
            return Status.NotSupported;
        }
        /**
         * Matches ignoring case, so "SUPPORTED" yields Supported; a null or unknown name matches
         * nothing and falls through to NotSupported.
         */
        public static Status fromNameCaseInsensitive(String name) {
            for (Status s : Status.values()) {
                if (s.name().equalsIgnoreCase(name)) {
                    return s;
                }
            }
            Log.v(TAG, "Unexpected name: " + name);
            return Status.NotSupported;
        }
    }

    @NonNull
    private final Status status;
    @NonNull
    private final Instant checkedTime;

    public ARCoreWhitelistResult(@NonNull Status status, @NonNull Instant checkedTime) {
        this.status = status;
        this.checkedTime = checkedTime;
    }

    public ARCoreWhitelistResult(int status, @NonNull Instant checkedTime) {
        this(Status.fromValue(status), checkedTime);
    }

    public ARCoreWhitelistResult(int status, long timeMillis) {
        this(Status.fromValue(status), Instant.ofEpochMilli(timeMillis));
    }

    @NonNull
    public Status getStatus() {
        return status;
    }

    @NonNull
    public Instant getCheckedTime() {
        return checkedTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "ARCoreWhitelistResult{" +
                "status=" + status +
                ", checkedTime=" + checkedTime +
                '}';
    }
}
