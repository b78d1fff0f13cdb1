/*
 * Checks how constants are read as case labels for each constant type. label parses a literal
 * followed by a colon, then confirms that the colon is still the next token, so the parser must
 * stop exactly at the end of the literal. Mismatches are checked by their full message, including
 * file, line and column.
 */
package ralverio.idl2vb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ralverio.util.CharToken;
import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

public class ConstantValueTest {

	private static final SourcePosition POS = new SourcePosition("t.idl");

	/** Reads a case label of the type from the text and checks that the `:' after it is left. */
	private static String label(ConstantType type, IdlScope scope, String text) throws TxtReadException {
		ParseContext context = new ParseContext();
		// The appended colon gives the parser a terminator that it must leave unread.
		Tokenizer src = new Tokenizer("c.idl", text + ":");
		String value = type.parseConstant(scope, context, src).toString();
		// If parseConstant took one token too many, the next token would not be the colon and this
		// check would fail.
		assertEquals(':', ((CharToken)context.nextToken(src)).getCharacter());
		return value;
	}

	@Test
	public void labelsOfEachKind() throws TxtReadException {
		IdlLexer root = IdlScopeTest.parse("module M { enum E { A, B, C }; };");
		assertEquals("True", label(BooleanType.create(root, POS), root, "TRUE"));
		// 0x1F is 31, so with the minus the label is -31; the next case reads 017 as octal, giving
		// 15.
		assertEquals("-31", label(LongType.create(root, POS), root, "-0x1F"));
		assertEquals("15", label(ShortType.createUnsigned(root, POS), root, "017"));
		// The largest unsigned 64-bit value, 2^64 - 1, must come through whole.
		assertEquals("18446744073709551615", label(LongLongType.createUnsigned(root, POS), root, "18446744073709551615"));
		// A character constant becomes its code, 65 for A.
		assertEquals("65", label(CharType.create(root, POS), root, "'A'"));
		assertEquals("0.0015", label(FloatType.newDouble(root, POS), root, "1.5e-3"));
		// C is the third enumerator, so counting from zero it has value 2.
		assertEquals("2", label((EnumType)IdlScopeTest.resolve(root, "M::E"), root, "M::C"));
	}

	@Test
	public void literalsThatDoNotFitAreMismatches() throws TxtReadException {
		IdlLexer root = IdlScopeTest.parse("");
		assertMismatch(BooleanType.create(root, POS), root, "1",
				"c.idl:1(1): Type mismatch. Constant value must match boolean type.");
		assertMismatch(OctetType.create(root, POS), root, "256",
				"c.idl:1(1): Type mismatch. Constant value must match octet type.");
		// The column points at the digits after the minus. -32769 is one below the short minimum
		// of -32768.
		assertMismatch(ShortType.create(root, POS), root, "-32769",
				"c.idl:1(2): Type mismatch. Constant value must match short type.");
		assertMismatch(LongType.create(root, POS), root, "08",
				"c.idl:1(1): Type mismatch. Constant value must match long type.");
		// The label path read 08 as octal, where 8 is no digit. With base 10 passed to
		// ConstantValue.parse, the same text yields a value.
		assertTrue(ConstantValue.parse(LongType.create(root, POS), root, new ParseContext(), new Tokenizer("c.idl", "08"), 10).getValue() != null);
	}

	private static void assertMismatch(ConstantType type, IdlScope scope, String text, String message) {
		try {
			label(type, scope, text);
			fail(message);
		} catch (TxtReadException e) {
			assertEquals(message, e.getMessage());
		}
	}

}
