package cl.dralarel.dlm.commons.time;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * The converter between filename string and dates
 * 
 */
public class StringToDate {

  /**
   * Convert String filename to date.
   * 
   * @param filename filename in format "yyyy_MM_dd.ext"
   * @return the epoch shifted by the years, months and days of the filename
   */
  public static Date filenameToDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new Date(0);
    date = DateUtils.addYears(date, Integer.parseInt(dateParts[0]));
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]));
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]));
    return date;
  }

  /**
   * Same as filenameToDate, in milliseconds.
   */
  public static long filenameToMillisDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new Date(0);
    date = DateUtils.addYears(date, Integer.parseInt(dateParts[0]));
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]));
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]));
    return date.getTime();
  }
}
