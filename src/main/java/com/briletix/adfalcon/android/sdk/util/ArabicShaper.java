package com.briletix.adfalcon.android.sdk.util;

import java.util.HashMap;

/**
 * Maps Arabic letters and lam-alef ligatures to contextual presentation forms; each entry consumes
 * two or four consecutive utf16Code values in declaration order, so inserting, removing or
 * reordering an entry shifts every later form.
 */
public class ArabicShaper {
	private HashMap<Integer,GlyphForms> glyphMap = new HashMap<Integer,GlyphForms>(); 
	
	
	/**
	 * The four presentation-form code points of one Arabic letter, chosen by whether it joins its
	 * neighbours.
	 */
	private class GlyphForms {
		private int middleForm;
		private int initialForm;
		private int isolatedForm;
		private int finalForm;
		
		/**
		 * Two-form letters reuse the isolated form as initial and the final form as middle, since
		 * they never join to a following letter.
		 */
		public GlyphForms(final int utf16CharCodeAlone, final int utf16CharCodeLast)
		{
			setIsolatedForm(utf16CharCodeAlone);
			setFinalForm(utf16CharCodeLast);
			setInitialForm(utf16CharCodeAlone);
			setMiddleForm(utf16CharCodeLast);
		}
		
		public GlyphForms(final int utf16CharCodeAlone, final int utf16CharCodeLast, final int utf16CharCodeFirst, final int utf16CharCodeMiddle)
		{
			setIsolatedForm(utf16CharCodeAlone);
			setFinalForm(utf16CharCodeLast);
			setInitialForm(utf16CharCodeFirst);
			setMiddleForm(utf16CharCodeMiddle);
		}

		public int getMiddleForm() {
			return middleForm;
		}

		public void setMiddleForm(int utf16CharCodeMiddle) {
			this.middleForm = utf16CharCodeMiddle;
		}

		public int getInitialForm() {
			return initialForm;
		}

		public void setInitialForm(int utf16CharCodeFirst) {
			this.initialForm = utf16CharCodeFirst;
		}

		public int getIsolatedForm() {
			return isolatedForm;
		}

		public void setIsolatedForm(int utf16CharCodeAlone) {
			this.isolatedForm = utf16CharCodeAlone;
		}

		public int getFinalForm() {
			return finalForm;
		}

		public void setFinalForm(int utf16CharCodeLast) {
			this.finalForm = utf16CharCodeLast;
		}
	}
	
	public ArabicShaper()
	{
		//U+0621	ARABIC LETTER HAMZA (one presentation form only)
		int letterCode = 0x0621,utf16Code = 0xFE80;
		// Arguments are evaluated left to right, so isolated and final both read the same code
		// before one increment; hamza thus gets one form, and the next entry starts one code
		// higher.
		this.glyphMap.put(letterCode++, new GlyphForms(utf16Code,utf16Code++));
		//U+0622	ARABIC LETTER ALEF WITH MADDA ABOVE
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0623	ARABIC LETTER ALEF WITH HAMZA ABOVE
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0624	ARABIC LETTER WAW WITH HAMZA ABOVE
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0625	ARABIC LETTER ALEF WITH HAMZA BELOW
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0626	ARABIC LETTER YEH WITH HAMZA ABOVE
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0627	ARABIC LETTER ALEF
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0628	ARABIC LETTER BEH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0629	ARABIC LETTER TEH MARBUTA
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+062A	ARABIC LETTER TEH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+062B	ARABIC LETTER THEH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+062C	ARABIC LETTER JEEM
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+062D	ARABIC LETTER HAH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+062E	ARABIC LETTER KHAH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+062F	ARABIC LETTER DAL
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0630	ARABIC LETTER THAL
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0631	ARABIC LETTER REH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0632	ARABIC LETTER ZAIN
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0633	ARABIC LETTER SEEN
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0634	ARABIC LETTER SHEEN
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0635	ARABIC LETTER SAD
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0636	ARABIC LETTER DAD
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0637	ARABIC LETTER TAH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0638	ARABIC LETTER ZAH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0639	ARABIC LETTER AIN
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+063A	ARABIC LETTER GHAIN
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0641	ARABIC LETTER FEH
		letterCode = 0x0641;
		// Only the letter index jumps here; utf16Code keeps counting from the previous entry, so
		// the presentation forms must stay contiguous across the gap.
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0642	ARABIC LETTER QAF
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0643	ARABIC LETTER KAF
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0644	ARABIC LETTER LAM
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0645	ARABIC LETTER MEEM
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0646	ARABIC LETTER NOON
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0647	ARABIC LETTER HEH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		//U+0648	ARABIC LETTER WAW
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+0649	ARABIC LETTER ALEF MAKSURA
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++));
		//U+064A	ARABIC LETTER YEH
		this.glyphMap.put (letterCode++, new GlyphForms(utf16Code++,utf16Code++,utf16Code++,utf16Code++));
		
		//Lam-alef ligatures, keyed by their own isolated form
		utf16Code = 0xFEF5;
		//U+FEF5	LAM WITH ALEF WITH MADDA ABOVE
		this.glyphMap.put (utf16Code, new GlyphForms(utf16Code++,utf16Code++));
		//U+FEF7	LAM WITH ALEF WITH HAMZA ABOVE
		this.glyphMap.put (utf16Code, new GlyphForms(utf16Code++,utf16Code++));
		//U+FEF9	LAM WITH ALEF WITH HAMZA BELOW
		this.glyphMap.put (utf16Code, new GlyphForms(utf16Code++,utf16Code++));
		//U+FEFB	LAM WITH ALEF
		this.glyphMap.put (utf16Code, new GlyphForms(utf16Code++,utf16Code++));
	}
	
	/**
	 * First folds lam followed by an alef variant into one ligature, then picks a form for each
	 * mapped char from its neighbours. Unmapped chars pass through; a null argument throws, and an
	 * empty string yields an empty string.
	 */
	public String shape(String afterFilter)
	{
		StringBuilder filterText = new StringBuilder();
		
		int i = 0;
		boolean ignoreIndex = false;
		
		for (i = 0; i < afterFilter.length(); i++) 
		{
			// Skips the alef already merged into the ligature emitted for the previous lam.
			if (ignoreIndex) {
				ignoreIndex = false;
				continue;
			}
			
			if (afterFilter.charAt(i) == 0x0644) //Lam =\u0644 
			{	
				// A lam as the last char has no following alef and stays as is.
				if(i + 1 <= afterFilter.length()-1)
				{
					if(afterFilter.charAt(i+1) == 0x0622)//ALEF_MADDA_ABOVE="\u0622"
					{
						filterText.append((char)0xfef5); //LAA
						ignoreIndex = true;
					}
					else if(afterFilter.charAt(i+1) == 0x0623)//ALEF_HAMZA_ABOVE="\u0623"
					{
						filterText.append((char)0xfef7); //LAA
						ignoreIndex = true;
					}
					else if(afterFilter.charAt(i+1) == 0x0625)//ALEF_HAMZA_BELOW="\u0625"
					{
						filterText.append((char)0xfef9); //LaaHamzaBelow
						ignoreIndex = true;
					}
					else if(afterFilter.charAt(i+1) == 0x0627)//ALEF_ISOLATED_FORM = "\u0627"
					{
						filterText.append((char)0xfefb); //LaaIsolated
						ignoreIndex = true;
					}
					else 
						filterText.append(afterFilter.charAt(i));
				}
				else 
					filterText.append(afterFilter.charAt(i));
			}
			else
				filterText.append(afterFilter.charAt(i));
		}
		
		// The second pass sees the ligatures, which are keys of glyphMap, so they are shaped as
		// well.
		afterFilter = filterText.toString();
		StringBuilder afterArabicShaping = new StringBuilder();
		
		//Begin Arabic shaping 
		int unicode;
		GlyphForms conditionalUnicode;
		boolean prevS,nextS;
		for (i = 0; i < afterFilter.length(); i++) 
		{
			unicode = afterFilter.charAt(i);
						
			//get the unicode for the given char
			if(this.glyphMap.containsKey(unicode))
			{
				
				//get the conditional unicode
				conditionalUnicode = this.glyphMap.get(unicode);
				
				//check whether its the first or last char
				//assume that it's none first or last.
				prevS = true;
				// Only a space or the string end stops joining to the next char; punctuation and
				// digits still count as joining.
				nextS = true;
				
				//check if it's the first char
				if(i == 0) //check if it's the first char
					prevS = false;
				//check if the previous char is a white space
				else if(afterFilter.charAt(i-1) == 0x0020)
					prevS = false;
				// check if the previous is a lam-alef ligature
				else if (afterFilter.charAt(i-1) >= 0xfef5 && afterFilter.charAt(i-1) <= 0xfefc)
					prevS = false;
				//the previous letter never joins the following one
				else if(afterFilter.charAt(i-1) == 0x0627 || // ALEF_ISOLATED_FORM = "\u0627"
						afterFilter.charAt(i-1) == 0x0625 || //  ALEF_HAMZA_BELOW="\u0625"
						afterFilter.charAt(i-1) == 0x0623 || //  ALEF_HAMZA_ABOVE="\u0623"
						afterFilter.charAt(i-1) == 0x0624 || //  WAW_HAMZA_ABOVE="\u0624"
						afterFilter.charAt(i-1) == 0x0622 || // ALEF_MADDA_ABOVE="\u0622"
						afterFilter.charAt(i-1) == 0x0621 || // Hamza
						afterFilter.charAt(i-1) == 0x0629 || // ta marbuta
						afterFilter.charAt(i-1) == 0x062f || // dal
						afterFilter.charAt(i-1) == 0x0630 || // thal
						afterFilter.charAt(i-1) == 0x0631 || // reh
						afterFilter.charAt(i-1) == 0x0632 || //zin
						afterFilter.charAt(i-1) == 0x0648 )  // waw
					prevS = false;
			
				//check if it's the last char
				if(i == afterFilter.length()-1)
					nextS = false;
				//check if the next char is a white space
				else if(afterFilter.charAt(i+1) == 0x0020)
					nextS = false;
					
				//normal char
				if(prevS && nextS)
					afterArabicShaping.append((char)conditionalUnicode.getMiddleForm());
				//end char
				if(prevS && !nextS)
					afterArabicShaping.append((char)conditionalUnicode.getFinalForm());
				//begin char
				if(!prevS && nextS)
					afterArabicShaping.append((char)conditionalUnicode.getInitialForm());
				//isolate char
				if(!prevS && !nextS)
					afterArabicShaping.append((char)conditionalUnicode.getIsolatedForm());
				
			}
			else
				afterArabicShaping.append(afterFilter.charAt(i));
		}

		return afterArabicShaping.toString();	
	}
}
