package oracle.apps.fnd.common;

/**
 * Keeps a counter for each defined event code.
 */
public class Statistics {
    public final static String RCS_ID = "$Header: Statistics.java 115.0 2001/02/20 10:45:56 dev02 ship      $";

    public final static boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

    private int m_maximum = 0;
    private int m_number = 0;
    private int[] m_statistic = null;

    /**
     * Initializes the statistics array for tracking the defined events.
     *<br><br>
     * The count of the statistics record is invalid if
     * the corresponding event is <em>NOT</em> defined.
     * @param events EventCodes from which to create statistic map
     */
    public Statistics(EventCodes events) {
        super();
        m_maximum = events.getMaximum();
        // There is one counter per code from 0 to the maximum inclusive; a maximum of 5 gives 6
        // counters.
        m_number = m_maximum + 1;
        m_statistic = new int[m_number];
    }

    /**
     * Returns a <em>copy</em> of the statistics <code>int[]</code>.
     *<br><br>
     * @return int[] with access counts
     */
    public int[] get() {
        int[] buffer = new int[m_number];
        // Callers get a copy, so changing the returned array never alters the counts.
        System.arraycopy(m_statistic, 0, buffer, 0, m_number);
        return(buffer);
    }

    /**
     * Returns the counter for a specific <code>event</code>.
     *<br><br>
     * @param eventCode int>=0_indicating_the_event
     * @return value of counter for <code>event</code>
     * @throws IllegalArgumentException if <b>eventCode</b> is above the maximum defined event
     */
    public int get(int eventCode) {
        // Only the upper bound is checked here. A negative code fails with
        // ArrayIndexOutOfBoundsException from the array access.
        if (eventCode > m_maximum)
            throw(new IllegalArgumentException(new StringBuffer("Event ").append(eventCode).append(" not defined.").toString()));
        return(m_statistic[eventCode]);
    }

    /**
     * Records the occurence of a specific <code>event</code>.
     *<br><br>
     * @param eventCode int>=0_indicating_the_event
     * @param increment boolean_indicating_if_incrementing=true_or_not_false
     * @throws IllegalArgumentException if <b>eventCode</b> is above the maximum defined event
     */
    public void record(int eventCode, boolean increment) {
        if (eventCode > m_maximum)
            throw(new IllegalArgumentException(new StringBuffer("Event ").append(eventCode).append(" not defined.").toString()));
        // There is no lower bound, so decrementing an untouched counter gives -1. Counts wrap on
        // int overflow.
        if (increment)
            m_statistic[eventCode] = m_statistic[eventCode] + 1;
        else
            m_statistic[eventCode] = m_statistic[eventCode] - 1;
    }

    /**
     * Records the occurence of a specific <code>event</code>.
     *<br><br>
     * This method calls record(int,boolean)_using_a_true_value
     * to increment the corresponding counter.
     *<br><br>
     * @param event int>=0_indicating_the_event
     * @see #record(int,boolean)
     */
    public void record(int event) {
        record(event, true);
    }

    /**
     * Reinitializes the statistics int[] so that all occurrences have a
     * starting counter value of zero (0).
     *<br><br>
     */
    public void reInitialize() {
        // Resets the counters in place; the array keeps its size.
        for (int i=0; i < m_number; i++)
            m_statistic[i] = 0;
    }
}
