package nl.selvoto.travelguide.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

public class TextSpans {
	
	/** Styles the two characters that follow the digits of the given number, and the last
	 * character of the string, with the style specified, keeping the rest of the text with
	 * another/no style.
	 * @param ctx The context
	 * @param prefixLength The number at the start of the string; its digit count marks where the styled characters begin
	 * @param str The string to use
	 * @param appearance The style to apply to the said characters
	 * @return The {@link SpannableString} with the styles applied */
	public static SpannableString styleNumberPrefix( Context ctx, int prefixLength, String str, int appearance )
	{
		// str must hold at least the digit count plus two characters, and must not be empty.
		// Otherwise setSpan throws.
		SpannableString ss = new SpannableString( str );
		TextAppearanceSpan accentSpan = new TextAppearanceSpan( ctx, appearance );
		// This is the number of characters in the number, e.g. 15 gives 2, so "15min" styles "mi"
		// and the final "n". A negative number counts its minus sign.
		prefixLength = String.valueOf( prefixLength ).length();
		ss.setSpan( accentSpan, prefixLength, prefixLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		// A new span object is needed because setting the same span again would move it instead of
		// adding a second range.
		accentSpan = new TextAppearanceSpan( ctx, appearance );
		ss.setSpan( accentSpan, ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return ss;
	}
	
	/** Styles the last character in a string (and returns a usable {@link SpannableString}), with
	 * the appearance specified. If the string has two characters or fewer, the whole string is styled.
	 * @param ctx The context
	 * @param str The string to use
	 * @param appearance The style to apply to the last character
	 * @return The {@link SpannableString} with the styles applied */
	public static SpannableString styleLastChar( Context ctx, String str, int appearance )
	{
		SpannableString ss = new SpannableString( str );
		TextAppearanceSpan accentSpan = new TextAppearanceSpan( ctx, appearance );
		// An empty string gets a zero-length span at 0. Text inserted at the span's start takes on
		// the style.
		ss.setSpan( accentSpan, ( ss.length() > 2 ? ss.length() - 1 : 0 ), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		return ss;
	}
	
	/** Styles the string from index 5 (the sixth character) to the end */
	public static SpannableString styleFromFifth( Context ctx, String str, int appearance )
	{
		SpannableString ss = new SpannableString( str );
		TextAppearanceSpan accentSpan = new TextAppearanceSpan( ctx, appearance );
		// str needs at least 5 characters or setSpan throws; exactly 5 gives an empty span.
		ss.setSpan( accentSpan, 5, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		return ss;
	}
	
	/** Joins two strings and styles all of the second one.
	 * @param str1 Plain text
	 * @param str2 Styled text
	 * @param appearance The style to apply to the styled text
	 * @return The joined {@link SpannableString} with the styles applied */
	public static SpannableString styleJoined( Context ctx, String str1, String str2, int appearance )
	{
		SpannableString ss = new SpannableString( str1 + str2 );
		TextAppearanceSpan accentSpan = new TextAppearanceSpan( ctx, appearance );
		// The span covers exactly str2's characters, starting at str1's length.
		ss.setSpan( accentSpan, str1.length(), str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return ss;
	}
	
}
