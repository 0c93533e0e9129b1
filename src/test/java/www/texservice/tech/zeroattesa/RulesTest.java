/*
 * Checks three rules without the booking screen: how StringConverter turns ticket letters into
 * numbers, that a generated challenge expects exactly its zeros and odd digits in their shown
 * order, and that MainActivity.toEpochSeconds reads a slot's date and time as Rome time.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ticketNumbersTurnLettersIntoNumbers() {
        // Letters become their place in the alphabet whatever their case, while digits and '_' are
        // kept, as "z0_9" giving "26-0_9" shows.
        assertEquals("1-2-3-", StringConverter.convert("abc"));
        assertEquals("1-2", StringConverter.convert("A-b"));
        assertEquals("1-2", StringConverter.convert("a--b"));
        assertEquals("26-0_9", StringConverter.convert("z0_9"));
    }

    @Test
    public void theChallengeExpectsItsOddDigitsAndZerosInOrder() {
        // Challenges are random, so many of them are drawn to cover different digits.
        for (int i = 0; i < 200; i++) {
            ChallengeGenerator.Challenge challenge = ChallengeGenerator.generateChallenge();
            assertEquals(5, challenge.numbers.size());
            List<Integer> expected = new ArrayList<>();
            for (int n : challenge.numbers) {
                assertTrue(n >= 0 && n <= 9);
                if (n == 0 || n % 2 == 1) {
                    expected.add(n);
                }
            }
            assertEquals(expected, challenge.expectedAnswers);
        }
    }

    @Test
    public void slotTimesAreRomeTimeWithDaylightSaving() {
        // In June, Rome is UTC+2, so 10:30 is 08:30 UTC, which is 1750926600. In January, Rome is
        // UTC+1, so 10:30 is 09:30 UTC, which is 1736933400.
        assertEquals(1750926600L, MainActivity.toEpochSeconds("2025-06-26", "10:30"));
        assertEquals(1736933400L, MainActivity.toEpochSeconds("2025-01-15", "10:30"));
        // The date must be yyyy-MM-dd; a day-first date throws.
        assertThrows(DateTimeParseException.class, () -> MainActivity.toEpochSeconds("26-06-2025", "10:30"));
    }
}
