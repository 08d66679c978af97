/*
 * Checks that StringToDate reads unpadded year_month_day filenames with one-based months at local
 * midnight: "2026_1_31" is January 31, a ".edy" extension is accepted, and 2028's February 29
 * comes before March 1.
 */
package cl.dralarel.dlm.commons.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class StringToDateTest {

	@Test
	void aFilenameGivesItsOwnDaySoLeapDaysKeepTheirOrder() {
		assertEquals(new GregorianCalendar(2026, 0, 31).getTime(), StringToDate.filenameToDate("2026_1_31"));
		assertEquals(new GregorianCalendar(2026, 1, 1).getTimeInMillis(), StringToDate.filenameToMillisDate("2026_2_1.edy"));
		assertTrue(StringToDate.filenameToDate("2028_2_29").before(StringToDate.filenameToDate("2028_3_1")));
	}
}
