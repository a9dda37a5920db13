/*
 * Checks that GWeightedRandom skips weights of zero or less and picks the rest by weight.
 */
package jp.pridatra.ilibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GWeightedRandomTest {
	@Test
	public void choosesByWeightAndNeverZeroOrLess() {
		GWeightedRandom<String> rand = new GWeightedRandom<String>();
		rand.add("zero", 0);
		rand.add("one", 1);
		rand.add("minus", -4);
		rand.add("three", 3);
		int nThree = 0;
		// Of weights 1 and 3, three should win 3/4 of 4000 draws, so its share must be 0.75 within
		// 0.05.
		for (int i = 0; i < 4000; i++) {
			String strChoice = rand.choice();
			assertTrue(strChoice, strChoice.equals("one") || strChoice.equals("three"));
			if (strChoice.equals("three")) nThree++;
		}
		assertEquals(0.75, nThree / 4000.0, 0.05);

		GWeightedRandom<String> none = new GWeightedRandom<String>();
		none.add("zero", 0);
		none.add("minus", -1);
		// No positive weight means null.
		assertNull(none.choice());
	}
}
