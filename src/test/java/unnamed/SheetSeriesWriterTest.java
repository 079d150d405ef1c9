/*
 * Checks SeriesWriter.writeDateSeries on a column where only the first rows hold dates. The fill
 * helper builds the data points, a value table and a sink that records each written cell as
 * row:col=date, and the tests compare that list. The last test checks CalendarUtils.daysInMonth,
 * whose month argument counts from 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DateUtil;
import org.junit.Test;

/** Date series (first-commit SeriesWriter): the step is found from the known dates, month ends stay month ends. */
public class SheetSeriesWriterTest {
  /**
   * values backs the context, and the ids it hands out are indexes into it; written collects the
   * sink's output in call order.
   */
  private final List<Double> values = new ArrayList<Double>();
  private final List<String> written = new ArrayList<String>();

  private List<String> fill(int rows, String... known) throws Exception {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    List<DataPoint> points = new ArrayList<DataPoint>();
    RowIndex index = new RowIndex();
    // Point i maps to sheet row 10 + i. Only the first known.length points are present, each
    // holding the date's serial number as both value and date.
    for (int i = 0; i < rows; i++) {
      DataPoint p = new DataPoint();
      if (i < known.length) {
        p.present = true;
        p.value = p.date = DateUtil.getExcelDate(f.parse(known[i]));
      }
      points.add(p);
      index.indices.add(10 + i);
    }
    SeriesSpec spec = new SeriesSpec();
    spec.step = 1;
    // The context's function stores each new value and returns its index as its id. The sink
    // formats that value back to a date, or writes an empty string for a negative id.
    SeriesContext context = () -> v -> { values.add(v); return values.size() - 1; };
    CellSink sink = (row, col, value, flag) ->
        written.add(row + ":" + col + "=" + (value.id < 0 ? "" : f.format(DateUtil.getJavaDate(values.get(value.id)))));
    new SeriesWriter(context, spec, sink, index).writeDateSeries(points, 2, 1);
    return written;
  }

  @Test
  public void monthEndsStepByMonthAndStayOnTheLastDay() throws Exception {
    // Jan 31 followed by Feb 29 is read as a one-month step between month ends, so the next rows
    // get Mar 31 and Apr 30 rather than the 29th.
    assertEquals(List.of("10:2=2024-01-31", "11:2=2024-02-29", "12:2=2024-03-31", "13:2=2024-04-30"),
        fill(4, "2024-01-31", "2024-02-29"));
  }

  @Test
  public void sameDayOfYearStepsByYear() throws Exception {
    // A two-year gap on the same day gives 2023-03-15 for the third row; the known rows are
    // written too.
    assertEquals(List.of("10:2=2019-03-15", "11:2=2021-03-15", "12:2=2023-03-15"),
        fill(3, "2019-03-15", "2021-03-15"));
  }

  @Test
  public void calendarMonthLengths() {
    // Month 1 is February: 2000 is a leap year and 1900 is not. Month 10 is November.
    assertEquals(29, CalendarUtils.daysInMonth(2000, 1));
    assertEquals(28, CalendarUtils.daysInMonth(1900, 1));
    assertEquals(30, CalendarUtils.daysInMonth(2023, 10));
  }
}
