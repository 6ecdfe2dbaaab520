// Stand-in for the database's BIS_PMV_PARAMETERS_PVT package (see oracle.jdbc.stub.Plsql). The time
// dimension's calendars can't be had, so UPDATE_COMPUTED_DATES works on the plain calendar: the time level's
// name picks its period (WEEK, QTR or QUARTER, YEAR, else MONTH or PERIOD, else a day), and the comparison type
// picks the previous as-of date (YEARLY: a year back, else one period back).
package oracle.jdbc.stub.plsql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import oracle.jdbc.stub.Call;

public final class BIS_PMV_PARAMETERS_PVT {
  private BIS_PMV_PARAMETERS_PVT() {}

  private static final DateTimeFormatter CHAR = DateTimeFormatter.ofPattern("dd/MM/yyyy");

  /**
   * UPDATE_COMPUTED_DATES(p_user_id, p_page_id, p_function_name, p_time_comparison_type, p_asof_date,
   * p_time_level, x_... dates of the current and previous periods as DATEs and as DD/MM/YYYY text, x_return_status,
   * p_plug_id). The id of a period is its first day as text, its value "first day - last day". Status E without
   * an as-of date, else S.
   */
  public static Object UPDATE_COMPUTED_DATES(Call c) throws SQLException {
    Timestamp asOf = c.as(c.arg(5, "P_ASOF_DATE"), Timestamp.class);
    if (asOf == null) {
      c.out(25, "X_RETURN_STATUS", "E");
      return null;
    }
    String level = String.valueOf(c.as(c.arg(6, "P_TIME_LEVEL"), String.class)).toUpperCase();
    ChronoUnit unit = level.contains("WEEK") ? ChronoUnit.WEEKS : level.contains("QTR") || level.contains("QUARTER")
        ? null : level.contains("YEAR") ? ChronoUnit.YEARS : level.contains("MONTH") || level.contains("PERIOD")
        ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
    boolean yearly = String.valueOf(c.as(c.arg(4, "P_TIME_COMPARISON_TYPE"), String.class)).toUpperCase().contains("YEARLY");

    LocalDate day = asOf.toLocalDateTime().toLocalDate();
    LocalDate prevDay = yearly ? day.minusYears(1) : unit == null ? day.minusMonths(3) : day.minus(1, unit);
    LocalDate[] cur = period(day, unit), prev = period(prevDay, unit);

    out(c, 7, "X_PREV_ASOF_DATE", 18, "X_PREV_ASOF_DATE_CHAR", prevDay);
    out(c, 8, "X_CURR_EFFECTIVE_START_DATE", 21, "X_CURR_EFF_START_DATE_CHAR", cur[0]);
    out(c, 9, "X_CURR_EFFECTIVE_END_DATE", 22, "X_CURR_EFF_END_DATE_CHAR", cur[1]);
    out(c, 10, "X_CURR_REPORT_START_DATE", 19, "X_CURR_REPORT_START_DATE_CHAR", cur[0]);
    out(c, 11, "X_PREV_REPORT_START_DATE", 20, "X_PREV_REPORT_START_DATE_CHAR", prev[0]);
    out(c, 14, "X_PREV_EFFECTIVE_START_DATE", 23, "X_PREV_EFF_START_DATE_CHAR", prev[0]);
    out(c, 15, "X_PREV_EFFECTIVE_END_DATE", 24, "X_PREV_EFF_END_DATE_CHAR", prev[1]);
    c.out(12, "X_TIME_LEVEL_ID", CHAR.format(cur[0]));
    c.out(13, "X_TIME_LEVEL_VALUE", CHAR.format(cur[0]) + " - " + CHAR.format(cur[1]));
    c.out(16, "X_PREV_TIME_LEVEL_ID", CHAR.format(prev[0]));
    c.out(17, "X_PREV_TIME_LEVEL_VALUE", CHAR.format(prev[0]) + " - " + CHAR.format(prev[1]));
    c.out(25, "X_RETURN_STATUS", "S");
    return null;
  }

  /** The first and last day of the period (unit null: the quarter) holding the day. */
  private static LocalDate[] period(LocalDate day, ChronoUnit unit) {
    LocalDate start;
    if (unit == null) start = day.withDayOfMonth(1).withMonth((day.getMonthValue() - 1) / 3 * 3 + 1);
    else if (unit == ChronoUnit.WEEKS) start = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    else if (unit == ChronoUnit.MONTHS) start = day.withDayOfMonth(1);
    else if (unit == ChronoUnit.YEARS) start = day.withDayOfYear(1);
    else start = day;
    LocalDate end = (unit == null ? start.plusMonths(3) : start.plus(1, unit)).minusDays(1);
    return new LocalDate[] {start, end};
  }

  private static void out(Call c, int pos, String name, int charPos, String charName, LocalDate day) throws SQLException {
    c.out(pos, name, Timestamp.valueOf(day.atStartOfDay()));
    c.out(charPos, charName, CHAR.format(day));
  }
}
