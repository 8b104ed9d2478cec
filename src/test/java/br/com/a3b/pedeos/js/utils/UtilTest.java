/*
 * Pins the input rules of Util. md5 must give 32 lowercase hex digits, e-mail validation accepts
 * only whole addresses, and time and timestamp parsing returns null for text in any other shape.
 */
package br.com.a3b.pedeos.js.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Util that sign-in, register and ordering rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void md5IsLowerHexOf32DigitsWithItsLeadingZerosKept() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
		// The expected digests here begin with one and two zeros; dropping leading zeros would
		// make them shorter than 32 digits.
		assertEquals("0e5a21c2cf9a15f4693cdfdb8db7b135", Util.md5("senha53"));
		assertEquals("00ea7da4d04919e6f0f0de4bd1f4273f", Util.md5("senha247"));
	}

	@Test
	public void validarEmailAcceptsOnlyWholeAddresses() {
		// A plus sign and dots in the local part, and a hyphen and several labels in the domain,
		// must all pass.
		assertTrue(Util.validarEmail("ana+pd.souza@exemplo-rj.com.br"));
		// The rejected cases are a domain without a dot, a one-letter last label, a space, an
		// empty local part, a doubled @, a trailing dot and the empty string.
		for (String errado : new String[] { "ana@exemplo", "ana@exemplo.c", "ana souza@exemplo.com", "@exemplo.com",
				"ana@@exemplo.com", "ana@exemplo.com.", "" }) {
			// The address is the failure message, so a wrongly accepted one is named in the
			// report.
			assertFalse(errado, Util.validarEmail(errado));
		}
	}

	@Test
	public void timesAndTimestampsAreReadAsTheOrderWritesThem() {
		assertEquals("00:10:00", Util.converteStringTime("00:10:00").toString());
		assertEquals("12:30:00", Util.converteStringTime("12:30:00").toString());
		// Month, day and hour written with one digit are accepted and read as their zero-padded
		// values.
		assertEquals(Timestamp.valueOf("2025-03-05 09:07:00"), Util.converteStringTimesStamp("2025-3-5 9:07:00"));
		// Text that is not a time gives null instead of an exception, and so does a day-first date
		// written with slashes.
		assertNull(Util.converteStringTime("Agora"));
		assertNull(Util.converteStringTimesStamp("05/03/2025 09:07"));
	}
}
