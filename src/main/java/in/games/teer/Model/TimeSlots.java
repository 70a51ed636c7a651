/*
 * A start time and an end time, kept as strings and read through getters.
 */
package in.games.teer.Model;

public class TimeSlots {
    String start_time, end_time;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
