package app.metrics;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Long values representing the wall-clock time, as used by {@link System#currentTimeMillis},
 * and the elapsed real-time, as used by {@link android.os.SystemClock#elapsedRealtimeNanos},
 * both in microseconds.
 */
public final class TimeStamp implements Parcelable {

    public static final Creator<TimeStamp> CREATOR = new Creator() {
        /**
         * @return an array of TimeStamp objects of the specified size
         */
        @Override
        public final Object[] newArray(int size) {
            return new TimeStamp[size];
        }

        /**
         * Creates a new instance of the TimeStamp class from a Parcel object.
         *
         * @param parcel A Parcel object which contains the time stamp data.
         * @return A new instance of the TimeStamp class created from the given Parcel object.
         */
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Arguments are read left to right, so the first long is wallMicros; this must match
            // the write order in writeToParcel.
            return new TimeStamp(parcel.readLong(), parcel.readLong());
        }
    };

    public long wallMicros;

    public long elapsedMicros;

    public TimeStamp() {
        this(wallClockMicros(), elapsedRealtimeMicros());
    }

    public TimeStamp(long wallMicros, long oldClockMicros) {
        this.wallMicros = wallMicros;
        this.elapsedMicros = oldClockMicros;
    }

    public static TimeStamp fromMillis(long timestamp) {
        long elapsedMicros = TimeUnit.MILLISECONDS.toMicros(timestamp);
        long wallMicros = wallClockMicros();
        // timestamp is on the elapsed-realtime clock. Example: timestamp 4000 ms with elapsed now
        // 10,000,000 µs gives a wall time 6,000,000 µs before the current wall clock.
        return new TimeStamp(elapsedMicros - elapsedRealtimeMicros() + wallMicros, elapsedMicros);
    }

    public static long wallClockMicros() {
        return TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    }

    public static long elapsedRealtimeMicros() {
        // Nanoseconds are truncated to whole microseconds.
        return TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Returns the elapsed real-time in microseconds since this time stamp.
     */
    public final long elapsedSince() {
        TimeStamp timestamp = new TimeStamp();
        // Uses the elapsed clock, so wall-clock changes do not affect the result.
        return timestamp.elapsedMicros - elapsedMicros;
    }

    public final void resetToNow() {
        wallMicros = wallClockMicros();
        elapsedMicros = elapsedRealtimeMicros() ;
    }

    /**
     * Writes the wall-clock time and the elapsed real-time to the parcel.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int output_flags) {
        parcel.writeLong(wallMicros);
        parcel.writeLong(elapsedMicros);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
