package ralverio.idl2vb;

import java.math.BigInteger;

import ralverio.util.CharToken;
import ralverio.util.IdentToken;
import ralverio.util.NumberToken;
import ralverio.util.ParseContext;
import ralverio.util.StringToken;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** A constant read from the source, e.g. a union case label.
**/
public class ConstantValue {

	/** The integer types and their sizes in bits; octet and the `unsigned' types have no sign. */
	private static final String[] INTEGER_TYPES = { "octet", "short", "unsigned short", "long", "unsigned long", "long long", "unsigned long long" };
	private static final int[] INTEGER_BITS = { 8, 16, 16, 32, 32, 64, 64 };

	/** Boolean, Integer (a char's code or an enumerator's index), BigInteger or Double; null
	  * when the literal does not fit the type. */
	private Object value;
	private IdlType type;

// constructors

	/** Reads one literal of the type through ctx: TRUE or FALSE, an integer with an optional `-',
	  * a character, a floating point number, or the scoped name of one of an enum's enumerators.
	  * @param radix	The radix of an integer; 0 follows C: `0x' is hex, a leading 0 octal, else
	  * 			decimal.
	  * @return The constant; its value is null when the literal does not fit the type, i.e. it is
	  * 			a wrong kind of literal or an integer outside the type's range.
	 **/
	public static ConstantValue parse(ConstantType type, IdlScope scope, ParseContext ctx, TextSource src, int radix) throws TxtReadException {
		if (type instanceof EnumType) {
			// needScopes is false, so the `:' after a case label is given back.
			final IdlIdentifier enumerator = scope.resolve(ctx, src, false, true);
			final int index = ((EnumType)type).indexOf(enumerator);
			return new ConstantValue(index < 0 ? null : Integer.valueOf(index));
		}
		final String name = type.getIdlName();
		final Token token = ctx.nextToken(src);
		if (name.equals("boolean")) {
			final String keyword = IdlLexer.keywordOf(token, true);
			return new ConstantValue(keyword == "TRUE" ? Boolean.TRUE : (keyword == "FALSE" ? Boolean.FALSE : null));
		}
		if (name.equals("char") || name.equals("wchar")) {
			if ((token instanceof StringToken) && ((StringToken)token).getSeparator() == '\''
					&& ((StringToken)token).getText().length() == 1) {
				return new ConstantValue(Integer.valueOf(((StringToken)token).getText().charAt(0)));
			}
			return new ConstantValue(null);
		}
		final String text = readNumber(token, ctx, src);
		if (text == null) {
			return new ConstantValue(null);
		} else if (name.equals("float") || name.endsWith("double")) {
			return new ConstantValue(text.matches("-?[0-9]+(\\.[0-9]+)?([eE]-?[0-9]+)?") ? Double.valueOf(text) : null);
		} else {
			return new ConstantValue(parseInteger(text, radix, name));
		}
	}

	/** Reads a constant of the type as parse does with radix 0, and gives it the type.
	  * @throws TxtReadException at the current token if the literal does not fit the type
	 **/
	static ConstantValue parseMatching(ConstantType type, IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException {
		final ConstantValue result = parse(type, scope, ctx, src, 0);
		if (result.getValue() == null) {
			throw new TxtReadException(ctx.currentToken.getPosition(), "Type mismatch. Constant value must match " + type.getIdlName() + " type.");
		}
		result.setType(type);
		return result;
	}

	protected ConstantValue(Object value) {
		this.value = value;
	}

// class methods

	/** Joins an optional `-', the digits and the tokens that follow them without space, as the
	  * tokenizer splits `1.5e-3' into `1' `.' `5' `e' `-' `3' and `0x1F' into `0' `x1F'.
	  * @return The text of the number; null if no digits come first.
	 **/
	private static String readNumber(Token token, ParseContext ctx, TextSource src) throws TxtReadException {
		final StringBuffer text = new StringBuffer();
		if (IdlLexer.isChar(token, '-')) {
			text.append('-');
			token = ctx.nextToken(src);
		}
		if (!(token instanceof NumberToken)) {
			return null;
		}
		text.append(((NumberToken)token).getDigits());
		Token last = token;
		while (true) {
			token = ctx.nextToken(src);
			if (token.hasSpaceBefore()) {
				break;
			} else if (token instanceof NumberToken) {
				text.append(((NumberToken)token).getDigits());
			} else if (token instanceof IdentToken) {
				text.append(((IdentToken)token).getText());
			} else if (IdlLexer.isChar(token, '.')
					|| IdlLexer.isChar(token, '-') && "eE".indexOf(text.charAt(text.length() - 1)) >= 0) {
				text.append(((CharToken)token).getCharacter());
			} else {
				break;
			}
			last = token;
		}
		// The token after the number is given back; a mismatch is reported at the number.
		ctx.pushBack(token);
		ctx.currentToken = last;
		return text.toString();
	}

	/** Returns the integer if it lies in the range of the integer type, else null. */
	private static BigInteger parseInteger(String text, int radix, String typeName) {
		int i = 0;
		while (i < INTEGER_TYPES.length && !INTEGER_TYPES[i].equals(typeName)) {
			i++;
		}
		if (i == INTEGER_TYPES.length) {
			return null;
		}
		BigInteger number;
		try {
			if (radix != 0) {
				number = new BigInteger(text, radix);
			} else {
				final boolean negative = text.startsWith("-");
				final String digits = negative ? text.substring(1) : text;
				if (digits.startsWith("0x") || digits.startsWith("0X")) {
					number = new BigInteger(digits.substring(2), 16);
				} else {
					number = new BigInteger(digits, digits.startsWith("0") ? 8 : 10);
				}
				number = negative ? number.negate() : number;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		final boolean signed = i > 0 && !typeName.startsWith("unsigned");
		final BigInteger limit = BigInteger.ONE.shiftLeft(signed ? INTEGER_BITS[i] - 1 : INTEGER_BITS[i]);
		final BigInteger min = signed ? limit.negate() : BigInteger.ZERO;
		if (number.compareTo(min) < 0 || number.compareTo(limit) >= 0) {
			return null;
		}
		return number;
	}

// instance methods

	public Object getValue() {
		return value;
	}

	public void setType(IdlType type) {
		this.type = type;
	}

	/** Returns the value as VB writes it: True or False, the number; a char as its code. */
	public String toString() {
		if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue() ? "True" : "False";
		}
		return String.valueOf(value);
	}

}
