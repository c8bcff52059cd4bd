package com.briletix.adfalcon.android.sdk.images;

/**
 * The two states an icon is drawn in; toString is the word used in the icon file names.
 */
public enum IconState {
	NORMAL("normal"), PRESSED("pressed");

	private final String fileWord;

	IconState(String fileWord) {
		this.fileWord = fileWord;
	}

	@Override
	public String toString() {
		// Returns the file word, so PRESSED gives "pressed", not the constant name.
		return fileWord;
	}
}
