package com.briletix.adfalcon.android.sdk.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ArabicShaperTest {
	private final ArabicShaper shaper = new ArabicShaper();

	@Test
	public void aJoiningLetterTakesItsFourFormsFromItsNeighbours() {
		// beh: initial, medial, final, then isolated after a space
		assertEquals("\uFE91\uFE92\uFE90 \uFE8F", shaper.shape("ببب ب"));
		// a letter after alef, which never joins the next one, starts again
		assertEquals("\uFE8D\uFE8F", shaper.shape("اب"));
		// hamza has one form; other characters pass through
		assertEquals("\uFE80a", shaper.shape("ءa"));
		// Empty input must come back empty, not null.
		assertEquals("", shaper.shape(""));
	}

	@Test
	public void lamAndAlefBecomeOneLigature() {
		// Each lam-alef pair becomes a single character, so the output is shorter than the input.
		assertEquals("\uFEF5", shaper.shape("لآ"));
		assertEquals("\uFEF7", shaper.shape("لأ"));
		assertEquals("\uFEF9", shaper.shape("لإ"));
		assertEquals("\uFEFB", shaper.shape("لا"));
		// final after a joining letter; the letter after it does not join it
		assertEquals("\uFE91\uFEFC\uFE8F", shaper.shape("بلاب"));
		// a lam at the end stays a lam
		assertEquals("\uFE91\uFEDE", shaper.shape("بل"));
	}
}
