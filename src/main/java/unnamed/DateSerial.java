package unnamed;

import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;

/** Spreadsheet serial dates (days since 1900, the time as a fraction) to and from java dates, by POI. */
public final class DateSerial {
  private DateSerial() {}

  public static Date fromSerial(double serial) {
    return DateUtil.getJavaDate(serial);
  }

  public static double toSerial(Date date) {
    return DateUtil.getExcelDate(date);
  }
}
