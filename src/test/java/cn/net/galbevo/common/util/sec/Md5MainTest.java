/*
 * Checks Md5Main's signing against known MD5 digests, its handling of charsets and null, and the
 * format of its two random-code generators.
 */
package cn.net.galbevo.common.util.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Md5MainTest {

	@Test
	public void signGivesLowercaseHexDigest() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Main.sign("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Main.sign(""));
		// A null charset must give the same result as the one-argument form; UTF-8 and GBK encode
		// the text to different bytes, so their digests differ too.
		assertEquals(Md5Main.sign("中文"), Md5Main.sign("中文", null));
		assertNotEquals(Md5Main.sign("中文", "UTF-8"), Md5Main.sign("中文", "GBK"));
		assertEquals("", Md5Main.sign(null));
	}

	@Test
	public void getRandomAlwaysGivesSixDigits() {
		// Many draws make a rare out-of-format code likely to show up.
		for (int i = 0; i < 50000; i++) {
			String code = Md5Main.getRandom();
			assertTrue(code, code.matches("[0-9]{6}"));
		}
	}

	@Test
	public void getRandomPasswordGivesTenHexCharacters() throws Exception {
		String first = Md5Main.getRandomPassword();
		assertTrue(first, first.matches("[0-9a-f]{10}"));
		assertNotEquals(first, Md5Main.getRandomPassword());
	}
}
