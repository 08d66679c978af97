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
   * @return the epoch's January 1st shifted by the years of the filename, then to its month and
   *         day, so that the dates of two filenames compare as their days do
   */
  public static Date filenameToDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new Date(0);
    date = DateUtils.addYears(date, Integer.parseInt(dateParts[0]));
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]) - 1);
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]) - 1);
    return date;
  }

  /**
   * Same as filenameToDate, in milliseconds.
   */
  public static long filenameToMillisDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new Date(0);
    date = DateUtils.addYears(date, Integer.parseInt(dateParts[0]));
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]) - 1);
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]) - 1);
    return date.getTime();
  }
}
