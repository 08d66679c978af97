package cl.dralarel.dlm.commons.time;

import java.util.Date;
import java.util.GregorianCalendar;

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
   * @return the filename's date, at midnight in the default time zone
   */
  public static Date filenameToDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new GregorianCalendar(Integer.parseInt(dateParts[0]), 0, 1).getTime();
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]) - 1);
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]) - 1);
    return date;
  }

  /**
   * Same as filenameToDate, in milliseconds.
   */
  public static long filenameToMillisDate(String filename) {
    String[] dateParts = filename.split("[_.]");
    Date date = new GregorianCalendar(Integer.parseInt(dateParts[0]), 0, 1).getTime();
    date = DateUtils.addMonths(date, Integer.parseInt(dateParts[1]) - 1);
    date = DateUtils.addDays(date, Integer.parseInt(dateParts[2]) - 1);
    return date.getTime();
  }
}
