package obnotor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class ObnotorDateTest {

	@Test
	public void parsesTheFourFormsAndFormatsForDatabases() throws Exception {
		ObnotorDate dateTime = ObnotorDate.parseObnotorDate("2024-03-05 07:08:09");
		assertEquals("2024-03-05 07:08:09", dateTime.toString());
		assertEquals(Timestamp.valueOf("2024-03-05 07:08:09"), dateTime.toTimestamp());

		ObnotorDate full = ObnotorDate.parseObnotorDate("2024-03-05 07:08:09.123456");
		assertEquals("2024-03-05 07:08:09.123", full.toString());
		assertEquals(123456000, full.toTimestamp().getNanos());

		ObnotorDate date = ObnotorDate.parseObnotorDate("2024-3-5");
		assertEquals("2024-03-05", date.getStandardDate());
		assertEquals(java.sql.Date.valueOf("2024-03-05"), date.toSqlDate());

		ObnotorDate time = ObnotorDate.parseObnotorDate("23:59:58");
		assertEquals(Time.valueOf("23:59:58"), time.toTime());

		Timestamp ts = Timestamp.valueOf("2020-01-02 03:04:05.5");
		assertEquals("2020-01-02 03:04:05.500", ObnotorDate.parseObnotorDate((Date) ts).getFullDateTime());
		assertEquals("2020-01-02", ObnotorDate.parseObnotorDate(ts).toSqlDate().toString());
		assertEquals("03:04:05", ObnotorDate.parseObnotorDate(ts).toTime().toString());
		assertEquals(ts.getTime(), ObnotorDate.parseObnotorDate(ts).toDate().getTime());
	}

	@Test
	public void rejectsOtherFormsAndImpossibleDates() {
		for (String bad : new String[] { "2024/03/05", "2024-02-30" }) {
			try {
				ObnotorDate.parseObnotorDate(bad);
				fail(bad);
			} catch (LangException expected) {
			}
		}
		assertNull(BasicDataType.DATE_OBJECT.getBoxedObject("not a date"));
		assertEquals(java.sql.Date.valueOf("2024-03-05").getTime(),
				((Date) BasicDataType.DATE_OBJECT.getBoxedObject("2024-03-05")).getTime());
	}
}
