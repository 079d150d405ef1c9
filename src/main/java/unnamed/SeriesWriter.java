/*
 * Fills one series column with date serials, projected from the points that are present and
 * extended with placeholders up to spec.end. For two or more known values, the writers ask
 * isRegularSpacing whether the values advance by a steady number of years, months, days, hours,
 * minutes or seconds per row. advanceDate then projects every row from the first known value by
 * that rate. That test leaves its result, rate and month-end flag in instance fields, which each
 * writer reads right after the call, so those calls and reads must stay together in that order.
 * When no field fits, known values are repeated every spec.step rows, and rows left at -1 are
 * written as blank cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SeriesWriter {

    /**
     * Maps each point's index in the extended list to the row that is written to the sink.
     */
    private RowIndex rows;
    private SeriesSpec spec;
    private CellSink sink;
    private SeriesContext context;

    /**
     * Overwritten by each isRegularSpacing call on two or more values: regularSpacing tells
     * whether the last tested field fit, and dayClamp whether consecutive known values were all
     * month ends.
     */
    private boolean regularSpacing;
    private boolean dayClamp;

    /**
     * Starts each write as the gran argument and is replaced by the inferred per-row rate whenever
     * a spacing test succeeds; it may be fractional, e.g. 6 months over 4 rows gives 1.5.
     */
    private double step;

    public SeriesWriter(SeriesContext context, SeriesSpec spec, CellSink sink, RowIndex rows) {
        this.context = context;
        this.spec = spec;
        this.sink = sink;
        this.rows = rows;
    }

    /**
     * Advances a serial date by a whole number of the given field units.
     * Results past the upper bound keep the original date; negative results become 0.
     */
    private static double advanceDate(DateField f, double date, double step, boolean clamp) {
        // Serials above the upper bound come back unchanged, as does any date when the step is
        // zero.
        if (step == 0 || date > 2.958465E06) {
            return date;
        }
        if (date < 0.0) {
            return 0.0;
        }
        // the step is floored toward negative infinity
        double trunc = (int) step;
        // The int cast truncates toward zero, so only negative fractions need one more decrement:
        // -1.5 casts to -1 and becomes -2, while 2.7 simply becomes 2.
        if (step < 0 && trunc != step) {
            trunc--;
        }

        double next;
        // Time fields add a fraction of a day because the serial counts days, so 3 hours adds 3/24
        // = 0.125.
        switch (f) {
            case DAY:
                next = date + trunc;
                break;
            case HOUR:
                next = date + trunc / 24.0;
                break;
            case MINUTE:
                next = date + trunc / 1440.0;
                break;
            case SECOND:
                next = date + trunc / 86400.0;
                break;

            case MONTH:
            case YEAR:
                // Month and year steps go through calendar fields, where the year counts from 1900
                // and the month is zero-based, as CalendarUtils.fromDate reads them from Date.
                DateParts d = CalendarUtils.fromDate(DateSerial.fromSerial(date));
                if (f == DateField.YEAR) {
                    d.year = (int) trunc + d.year;
                } else {
                    // Months are flattened into one count, shifted, then split back: November 2024
                    // (year 124, month 10) plus 3 gives 1501, so year 125 and month 1, which is
                    // February 2025.
                    trunc = 12 * d.year + d.month + trunc;
                    d.year = (int) (trunc / 12.0);
                    d.month = (int) (trunc - (d.year * 12));
                }

                // A result past year 9999 keeps the original date and one before 1899 becomes 0,
                // the same outcomes the day-based branches give for out-of-range serials.
                if (d.year + 1900 > 9999) {
                    return date;
                }
                if (d.year + 1900 < 1899) {
                    return 0.0;
                }

                int max = CalendarUtils.daysInMonth(d.year + 1900, d.month);
                // Here f is always MONTH or YEAR, so a set clamp flag moves every result to the
                // month's last day; without it only days past the new month's end are cut back. 31
                // January plus one month gives 28 February 2025 either way, while 30 April plus
                // one month gives 31 May only when clamped.
                if (d.day > max || clamp && (f == DateField.MONTH || f == DateField.YEAR)) {
                    // clamp end of month to last day of new month
                    d.day = max;
                }
                // convert back to serial double date
                next = DateSerial.toSerial(CalendarUtils.toDate(d));
                // This branch returns directly, so the upper-bound check after the switch does not
                // apply to it.
                if (next < 0.0) {
                    return 0.0;
                }
                return next;

            default:
                assert false;
                next = date;
                break;
        }
        if (next > 2.958465E06) {
            return date;
        }
        if (next < 0.0) {
            return 0.0;
        }
        return next;
    }

    /**
     * Tests whether the known values vx, found at list indices tx, advance by the same amount of
     * field f per row. Each consecutive pair yields a rate in field units divided by the pair's
     * index gap, and every later pair must match the first pair's rate exactly. For YEAR and
     * MONTH, a pair must also share its day (and for YEAR its month) or both fall on month ends;
     * these flags only ever turn false as pairs are checked.
     */
    private boolean isRegularSpacing(DateField f, List<Integer> tx, List<Double> vx) {
        // With at most one value nothing is compared and no field is changed.
        if (vx.size() <= 1) {
            return true;
        }

        boolean sameDay = true;
        boolean monthEnds = true;
        boolean regular = false;
        double firstRate = 0;
        double rate = 0;

        for (int p = 1; p < vx.size(); p++) {
            DateParts prevDate = CalendarUtils.fromDate(DateSerial.fromSerial(vx.get(p - 1)));
            DateParts date = CalendarUtils.fromDate(DateSerial.fromSerial(vx.get(p)));

            switch (f) {
                case YEAR:
                    if (monthEnds) {
                        monthEnds = (date.month == prevDate.month) && CalendarUtils.isLastDay(prevDate) && CalendarUtils.isLastDay(date);
                    }
                    if (sameDay) {
                        sameDay = (prevDate.month == date.month) && (prevDate.day == date.day);
                    }
                    regular = (monthEnds || sameDay);
                    rate = date.year - prevDate.year;
                    break;

                case MONTH:
                    if (monthEnds) {
                        monthEnds = CalendarUtils.isLastDay(prevDate) && CalendarUtils.isLastDay(date);
                    }
                    if (sameDay) {
                        sameDay = (prevDate.day == date.day);
                    }
                    regular = (monthEnds || sameDay);
                    rate = 12 * (date.year - prevDate.year) + (date.month - prevDate.month);
                    break;

                case DAY:
                    regular = true;
                    // intValue drops the time of day, so only whole-day gaps count here.
                    rate = vx.get(p).intValue() - vx.get(p - 1).intValue();
                    break;

                case HOUR:
                    regular = (prevDate.minute == date.minute) && (prevDate.second == date.second);
                    // The rate is the difference of the hour-of-day fields, and the pair only
                    // counts when minutes and seconds match.
                    rate = date.hour - prevDate.hour;
                    break;

                case MINUTE:
                    regular = (prevDate.hour == date.hour) && (prevDate.second == date.second);
                    rate = date.minute - prevDate.minute;
                    break;

                case SECOND:
                    // Times are compared as seconds since midnight: 10:00:30 after 09:59:00 gives
                    // 36030 - 35940 = 90.
                    rate = (date.second + date.minute * 60 + date.hour * 60 * 60) - (prevDate.second + prevDate.minute * 60 + prevDate.hour * 60 * 60);
                    regular = true;
                    break;
            }

            if (!regular) {
                break;
            } else {
                // Dividing by the index gap gives a per-row rate: 6 months between indices 2 and 5
                // gives 2 per row.
                rate = rate / (tx.get(p) - tx.get(p - 1));
            }

            if (p == 1) {
                firstRate = rate;
            }

            // Exact double equality is used; any pair whose per-row rate differs from the first
            // ends the test as irregular.
            if (firstRate != rate) {
                regular = false;
                break;
            }
        }

        if (regular) {
            step = rate;
        }

        // dayClamp is copied even after a failed test; for DAY and the time fields monthEnds is
        // never updated and stays true, which advanceDate ignores outside MONTH and YEAR.
        dayClamp = monthEnds;
        regularSpacing = regular;
        return regularSpacing;
    }

    /*
     * Appends placeholder points (value -1.0), each spec.step after an earlier one,
     * until the date reaches spec.end.
     */
    private void extendSeries(List<DataPoint> data) {
        // Reads the last point, so data must not be empty.
        DataPoint dp = new DataPoint();
        dp.value = -1.0;
        dp.date = data.get(data.size() - 1).date + spec.step;
        // step starts at the index of the first placeholder, so each new date is spec.step after
        // the one just appended. If the last date plus spec.step already reaches spec.end, nothing
        // is added. With last date 10, spec.step 2 and spec.end 15, dates 12 and 14 are appended.
        int step = data.size();
        while (dp.date < spec.end) {
            data.add(dp);
            dp = new DataPoint();
            dp.value = -1.0;
            dp.date = data.get(step).date + spec.step;
            step++;
        }
    }

    /**
     * Works in two passes: a YEAR, MONTH or DAY test fixes each row's calendar date, then an HOUR,
     * MINUTE or SECOND test shifts each row by a time step.
     */
    public final void writeDateSeries(List<DataPoint> points, int series, double gran) {
        extendSeries(points);
        List<Double> vx = new ArrayList<>();
        List<Integer> tx = new ArrayList<>();
        List<Double> dx = new ArrayList<>();
        List<Integer> fx = new ArrayList<>();
        // fx lists every index, tx the indices of present points and vx their values, which are
        // the serial dates being extended.
        for (int pi = 0; pi < points.size(); pi++) {
            fx.add(pi);
            if (points.get(pi).present) {
                tx.add(pi);
                vx.add(points.get(pi).value);
            }
        }
        step = gran;
        // A single known point gives a straight line through it at gran per row: value 100 at
        // index 2 with gran 1 gives 98 at index 0 and 103 at index 5. At least one present point
        // is needed, since the write loop reads one dx entry per point.
        if (vx.size() == 1) {
            for (int p = 0; p < points.size(); p++) {
                dx.add(vx.get(0) + (p - tx.get(0)) * step);
            }
        } else if (vx.size() >= 2) {
            DateField ds = DateField.YEAR;
            dayClamp = false;
            regularSpacing = true;

            // The tests run coarsest first and stop at the first success, so step and dayClamp
            // come from the chosen field; when all three fail they come from the DAY test.
            if (isRegularSpacing(DateField.YEAR, tx, vx)) {
                ds = DateField.YEAR;
            } else if (isRegularSpacing(DateField.MONTH, tx, vx)) {
                ds = DateField.MONTH;
            } else if (isRegularSpacing(DateField.DAY, tx, vx)) {
                ds = DateField.DAY;
            }

            if (regularSpacing) {
                // Each row is projected from the first known value by its index times the rate,
                // not chained from the previous row, so a shortened month-end day does not carry
                // forward. Month ends 31 Jan, 28 Feb and 31 Mar give step 1 with clamping, and
                // index 3 becomes 30 April.
                dx.add(vx.get(0));
                for (int p = 1; p < points.size(); p++) {
                    dx.add(advanceDate(ds, dx.get(0), p * step, dayClamp));
                }
            } else {
                // Irregular values are copied forward every spec.step rows from their own index,
                // and a later known value overwrites rows it reaches; the compound += truncates
                // the sum to int.
                for (int p = 0; p < fx.size(); p++) {
                    dx.add(-1.0);
                }

                for (int n = 0; n < tx.size(); n++) {
                    for (int p = tx.get(n); p < dx.size(); p += spec.step) {
                        dx.set(p, vx.get(n));
                    }
                }
            }

            // The time tests run on the same known values and overwrite step, dayClamp and
            // regularSpacing left by the calendar pass.
            if (isRegularSpacing(DateField.HOUR, tx, vx)) {
                ds = DateField.HOUR;
            } else if (isRegularSpacing(DateField.MINUTE, tx, vx)) {
                ds = DateField.MINUTE;
            } else if (isRegularSpacing(DateField.SECOND, tx, vx)) {
                ds = DateField.SECOND;
            }

            if (regularSpacing) {
                // A zero rate means the chosen test found matching times of day, so the calendar
                // dates are left as they are.
                if (step != 0) {
                    for (int p = 1; p < points.size(); p++) {
                        // Each row gets its index times the time rate added on top of its calendar
                        // date.
                        dx.set(p, advanceDate(ds, dx.get(p), step * p, false));
                    }
                }
            } else {
                // Each known row's computed date is repeated every spec.step rows, replacing what
                // the calendar pass put there.
                for (int n = 0; n < tx.size(); n++) {
                    for (int p = tx.get(n); p < dx.size(); p += spec.step) {
                        dx.set(p, dx.get(tx.get(n)));
                    }
                }
            }
        }

        // Negative entries, including the -1 marker, become blank cells; other serials are turned
        // into ids by the context's factory and written to the row that rows gives.
        CellValue blankx = new CellValue();
        CellValue dateCell = new CellValue();

        for (int pi = 0; pi < points.size(); pi++) {
            int ri = rows.indices.get(pi);
            if (dx.get(pi) >= 0) {
                dateCell.id = context.getFactory().toCellId(dx.get(pi));
                sink.writeCell(ri, series, dateCell, false);
            } else {
                sink.writeCell(ri, series, blankx, false);
            }
        }
    }

    /**
     * Same calendar-field inference as writeDateSeries, without the time-of-day pass.
     */
    public final void writeLinearSeries(List<DataPoint> points, int series, double gran) {
        extendSeries(points);
        List<Double> vx = new ArrayList<>();
        List<Integer> tx = new ArrayList<>();
        List<Double> dx = new ArrayList<>();
        List<Integer> fx = new ArrayList<>();

        for (int pi = 0; pi < points.size(); pi++) {
            fx.add(pi);
            if (points.get(pi).present) {
                tx.add(pi);
                vx.add(points.get(pi).value);
            }
        }

        step = gran;
        if (vx.size() == 1) {
            for (int p = 0; p < points.size(); p++) {
                // Unlike writeDateSeries, this single-point line is clamped to the serial range,
                // so rows before zero get 0 here rather than a blank cell.
                double vp = vx.get(0) + (p - tx.get(0)) * step;
                if (vp > 2.958465E06) {
                    vp = 2.958465E06;
                } else if (vp < 0.0) {
                    vp = 0.0;
                }
                dx.add(vp);
            }
        } else if (vx.size() >= 2) {
            DateField ds = DateField.YEAR;
            regularSpacing = true;
            dayClamp = false;

            if (isRegularSpacing(DateField.YEAR, tx, vx)) {
                ds = DateField.YEAR;
            } else if (isRegularSpacing(DateField.MONTH, tx, vx)) {
                ds = DateField.MONTH;
            } else if (isRegularSpacing(DateField.DAY, tx, vx)) {
                ds = DateField.DAY;
            }

            if (regularSpacing) {
                dx.add(vx.get(0));
                for (int p = 1; p < points.size(); p++) {
                    dx.add(advanceDate(ds, dx.get(0), p * step, dayClamp));
                }
            } else {
                for (int p = 0; p < fx.size(); p++) {
                    dx.add(-1.0);
                }

                for (int n = 0; n < tx.size(); n++) {
                    for (int p = tx.get(n); p < dx.size(); p += spec.step) {
                        dx.set(p, vx.get(n));
                    }
                }
            }
        }

        CellValue blankx = new CellValue();
        CellValue dateCell = new CellValue();

        for (int pi = 0; pi < points.size(); pi++) {
            int ri = rows.indices.get(pi);
            if (dx.get(pi) >= 0) {
                dateCell.id = context.getFactory().toCellId(dx.get(pi));
                sink.writeCell(ri, series, dateCell, false);
            } else {
                sink.writeCell(ri, series, blankx, false);
            }
        }
    }

    /**
     * Like the other writers, but with a single known point the step is given in hours.
     */
    public final void writeHourlySeries(List<DataPoint> points, int series, double gran) {
        extendSeries(points);
        List<Double> vx = new ArrayList<>();
        List<Integer> tx = new ArrayList<>();
        List<Double> dx = new ArrayList<>();
        List<Integer> fx = new ArrayList<>();

        for (int pi = 0; pi < points.size(); pi++) {
            fx.add(pi);
            if (points.get(pi).present) {
                tx.add(pi);
                vx.add(points.get(pi).value);
            }
        }

        step = gran;

        if (vx.size() == 1) {
            // Here gran is taken in hours and converted to days: 6 hours becomes 0.25, so with
            // value 45000.0 at index 0, index 2 gets 45000.5.
            step /= 24.0;
            for (int p = 0; p < points.size(); p++) {
                double vp = vx.get(0) + (step * (p - tx.get(0)));
                if (vp > 2.958465E06) {
                    vp = 2.958465E06;
                } else if (vp < 0.0) {
                    vp = 0.0;
                }
                dx.add(vp);
            }
        } else if (vx.size() >= 2) {
            // Only the time fields are tested, so step comes from the HOUR, MINUTE or SECOND test;
            // dayClamp is not read here because every advance below passes false.
            DateField ds = DateField.HOUR;
            regularSpacing = true;

            if (isRegularSpacing(DateField.HOUR, tx, vx)) {
                ds = DateField.HOUR;
            } else if (isRegularSpacing(DateField.MINUTE, tx, vx)) {
                ds = DateField.MINUTE;
            } else if (isRegularSpacing(DateField.SECOND, tx, vx)) {
                ds = DateField.SECOND;
            }

            if (regularSpacing) {
                dx.add(vx.get(0));
                for (int p = 1; p < points.size(); p++) {
                    // Each row is offset from row 0 by its row count times the step. The rate is
                    // in field units, so 2 hours per row adds 2/24 day per row.
                    dx.add(advanceDate(ds, dx.get(0), p * step, false));
                }
            } else {
                for (int p = 0; p < fx.size(); p++) {
                    dx.add(-1.0);
                }
                for (int n = 0; n < tx.size(); n++) {
                    // As in the other writers, rows that no known value reaches stay -1 and are
                    // written blank.
                    for (int p = tx.get(n); p < dx.size(); p += spec.step) {
                        dx.set(p, vx.get(n));
                    }
                }
            }
        }

        CellValue blankx = new CellValue();
        CellValue dateCell = new CellValue();

        for (int pi = 0; pi < points.size(); pi++) {
            int ri = rows.indices.get(pi);
            if (dx.get(pi) >= 0) {
                dateCell.id = context.getFactory().toCellId(dx.get(pi));
                sink.writeCell(ri, series, dateCell, false);
            } else {
                sink.writeCell(ri, series, blankx, false);
            }
        }
    }

}
