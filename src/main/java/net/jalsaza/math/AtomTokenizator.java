package net.jalsaza.math;

/**
 * This class is used to tokenize input string. Spaces separate tokens unless
 * they are inside of 'compound' parameters, for example:
 * 
 * [2 2 +] [1 1] + 1 8 'a b'+ 
 * 
 * Every space outside of square and round brackets and quotation marks is
 * replaced by ';' and the resulting string is split on ';'.
 */
public class AtomTokenizator {

	private static final String TAG = "JalsaZa.AtomTokenizator";

	public static String[] makeTokens(String s) {
		String[] tokens = null;
		if (s != null) {

			StringBuffer b = new StringBuffer();
			int len = s.length();

			// Brackets are counted so nesting works, while quotes only toggle. An unmatched ']' or
			// ')' makes a counter negative, and after that no space splits tokens.
			int isRoundBracket = 0;
			int isSquareBracket = 0;
			int isSingleQuota = 0;
			int isDoubleQuota = 0;

			for (int j = 0; j < len; j++) {
				char z = s.charAt(j);

				//Track brackets and quotes so only 'free' spaces are converted to ';'
				if ((isSingleQuota==1 && z != '\'') || (isDoubleQuota==1 && z != '"')) {
					//Inside quotes only the closing quote counts
				} else if (z == '[') {
					isSquareBracket++;
				} else if (z == ']') {
					isSquareBracket--;
				} else if (z == '(') {
					isRoundBracket++;
				} else if (z == ')') {
					isRoundBracket--;
				} else if (z == '\'') {
					if (isSingleQuota==0) {
						isSingleQuota = 1; //Opening quote
					}
					else {
						isSingleQuota = 0; //Closing quote
					}
				} else if (z == '"') {
					if (isDoubleQuota==0) {
						isDoubleQuota = 1; //Opening quote
					}
					else {
						isDoubleQuota = 0; //Closing quote
					}
				}

				if ((z == ' ') &&
						isSquareBracket==0 &&
						isRoundBracket==0 &&
						isSingleQuota==0 &&
						isDoubleQuota==0)
					z = ';';
				b.append(z);
			}

			// A literal ';' in the input also splits tokens, even inside brackets. Two spaces in a
			// row give an empty token: "1  2" becomes "1", "", "2". Trailing empty tokens are
			// dropped by split. A null input returns null.
			tokens = b.toString().split(";");
		}
		return tokens;
	}
}
