/*
 * Covers Misc's helpers: parsing number text, formatting to significant digits and to fixed
 * widths, converting between text forms and numbers, date round trips, index sorting, max, min and
 * count that skip the marker Z, and bit setting. Z is passed in each call as the missing value and
 * comes back for refused input.
 */
package PELVIVIA;

import static org.junit.Assert.*;

import java.time.LocalDate;

import org.junit.Test;

/** Misc's parsing, formatting, dates, sorting and counts. */
public class MiscTest {
    static final double Z = -32768;
    Misc misc = new Misc();

    @Test public void makeNumberAndSignificantDigits() {
        // A leading space and a thousands comma are accepted.
        assertEquals(1000.5, Misc.MakeNumber(" 1,000.5", Z), 0);
        assertEquals(-1500, Misc.MakeNumber("-1.5e3", Z), 0);
        // Each of these texts gives Z rather than a partial number; "1e" and "2E+" show that an
        // exponent needs digits.
        String[] refused = {"1 2", "abc", "", "-", "1.2.3", "1+", "1e", "2E+"};
        for (String s : refused) assertEquals(s, Z, Misc.MakeNumber(s, Z), 0);
        // 9.996 at 3 digits rounds to 10 with no trailing zeros, -123556 becomes -124000, a large
        // value switches to E form, and Z shows as a single space.
        assertEquals("10", Misc.toString(9.996, Z, 3));
        assertEquals("0.6667", Misc.toString(2.0 / 3, Z, 4));
        assertEquals("-1.24", Misc.toString(-1.2449, Z, 3));
        assertEquals("1.23E10", Misc.toString(1.23456789E10, Z, 3));
        assertEquals("-124000", Misc.toString(-123556, Z, 3));
        assertEquals(" ", Misc.toString(Z, Z, 3));
    }

    @Test public void generalFormsRoundTrip() {
        // '2' gives two decimals, 'I' rounds 2.6 to 3, and 'N' uses the digits argument, so 4
        // gives 0.3333.
        assertEquals("3.14", misc.ConvertToGeneral(3.14159, '2', Z, 6));
        assertEquals("-0.05", misc.ConvertToGeneral(-0.05, '2', Z, 6));
        assertEquals("3", misc.ConvertToGeneral(2.6, 'I', Z, 6));
        assertEquals("0.3333", misc.ConvertToGeneral(1.0 / 3, 'N', Z, 4));
        // Each row is a form code, its text and the number ConvertFromGeneral gives. The loop
        // checks both directions, so each text is also the form's output; for example, T turns
        // 1:30 into 1×60 + 30 = 90.
        String[][] forms = {{"M", "3/95", "543"}, {"Q", "Q2/95", "182"}, {"D", "3/1/96", "16862"}, {"M", "12/05", "672"},
            {"T", "1:30", "90"}, {"S", "1:30:15", "5415"}, {"N", "12.5", "12.5"}};
        for (String[] f : forms) {
            double value = Misc.ConvertFromGeneral(f[1], f[0].charAt(0), Z);
            assertEquals(f[1], Double.parseDouble(f[2]), value, 0);
            assertEquals(f[1], misc.ConvertToGeneral(value, f[0].charAt(0), Z, 6));
        }
    }

    @Test public void everyDayReadsBackAsTheSameDay() {
        double last = 0;
        // Walks every day from 1950 through 2049 with two-digit years. Each text must survive
        // ExecDate and FormDate, and consecutive days must be one count apart, across leap days
        // and year ends.
        for (LocalDate day = LocalDate.of(1950, 1, 1); day.getYear() < 2050; day = day.plusDays(1)) {
            String text = day.getMonthValue() + "/" + day.getDayOfMonth() + "/" + String.format("%02d", day.getYear() % 100);
            double count = Misc.ExecDate(text, 'D', Z);
            assertEquals(text, Misc.FormDate(count, 'D'));
            // The first day is skipped, since last holds no earlier count yet.
            if (day.getYear() > 1950 || day.getDayOfYear() > 1) assertEquals(text, last + 1, count, 0);
            last = count;
        }
    }

    @Test public void fixedWidthText() {
        // ShowFixed with two decimals gives an empty string for Z. The width overload pads to 4:
        // 3.6 with 0 decimals gives "4." plus two spaces, and Z gives four spaces.
        assertEquals("3.14", misc.ShowFixed(3.14159, 2, Z, 6));
        assertEquals("", misc.ShowFixed(Z, 2, Z, 6));
        assertEquals("4.  ", misc.ShowFixed(3.6, 4, 0, Z, 6));
        assertEquals("    ", misc.ShowFixed(Z, 4, 0, Z, 6));
        assertEquals(" ", Misc.ShowDouble(Z, Z, 6));
        assertEquals("2.5 ", Misc.ShowDouble(2.5, 4, Z, 6));
        // FixedString pads on the right and RightFixedString on the left; both keep the first
        // characters when the text is too long.
        assertEquals("ab  ", Misc.FixedString("ab", 4));
        assertEquals("abc", Misc.FixedString("abcdef", 3));
        assertEquals("  ab", Misc.RightFixedString("ab", 4));
        assertEquals("abc", Misc.RightFixedString("abcdef", 3));
    }

    @Test public void sortingAndCounts() {
        double[] values = {3, Z, 1, 3};
        int[] index = new int[4];
        // With the last flag false the order is ascending, 1, 3, 3, with Z last. With it true the
        // order is descending, 3, 3, 1, with Z still last. Tied 3s keep index 0 before 3 in both,
        // and values itself is not reordered.
        misc.IndexTable(values, 4, index, true, Z, false);
        assertArrayEquals(new int[]{2, 0, 3, 1}, index);
        misc.IndexTable(values, 4, index, true, Z, true);
        assertArrayEquals(new int[]{0, 3, 2, 1}, index);
        assertArrayEquals(new double[]{3, Z, 1, 3}, values, 0);
        String[] keys = {"b", "a", "b", "a", "c"};
        index = new int[5];
        // Sorts keys alphabetically with ties in original order: a's at 1 and 3, b's at 0 and 2,
        // then c at 4.
        misc.CharIndexTable(keys, 5, index, true);
        assertArrayEquals(new int[]{1, 3, 0, 2, 4}, index);
        // Max, min and count skip Z, so the count is 3 of 4; min over Z alone returns Z.
        assertEquals(3, misc.getMax(values, 4, Z), 0);
        assertEquals(1, misc.getMin(values, 4, Z), 0);
        assertEquals(3, misc.getCount(values, 4, Z));
        assertEquals(Z, misc.getMin(new double[]{Z}, 1, Z), 0);
        assertEquals(8, Misc.setbit(0, 3, true));
        // 65537 is 65536 + 1; setting bit 1 gives 3, so bit 16 of the input is dropped.
        assertEquals(3, Misc.setbit(65537, 1, true));
        assertEquals(1, Misc.setbit(3, 1, false));
        assertTrue(Misc.getbit(8, 3));
        assertFalse(Misc.getbit(8, 2));
    }
}
