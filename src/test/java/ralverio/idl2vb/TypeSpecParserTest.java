/*
 * Checks that each TypeSpecParser entry point reads one type specification and stops before the
 * next token, and that invalid types raise TxtReadException with a positioned message. Each read
 * runs through the test's ParseContext over a Tokenizer for the text "s.idl". Named types are
 * resolved against a root scope built by IdlScopeTest.parse.
 */
package ralverio.idl2vb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ralverio.util.IdentToken;
import ralverio.util.ParseContext;
import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

public class TypeSpecParserTest {

	/**
	 * Replaced by each call of source, so every parse starts with a context holding nothing pushed
	 * back.
	 */
	private ParseContext context;

	/** Returns a source of the text, read through a new context. */
	private Tokenizer source(String text) throws TxtReadException {
		context = new ParseContext();
		return new Tokenizer("s.idl", text);
	}

	/** Returns a source of the text, its first token pushed back as the callers do. */
	private Tokenizer pushed(String text) throws TxtReadException {
		Tokenizer src = source(text);
		context.pushBack(src.nextToken());
		return src;
	}

	/**
	 * Reads through the context, not the tokenizer, so a token the parser pushed back is seen; the
	 * cast fails unless an identifier follows the type.
	 */
	private String next(Tokenizer src) throws TxtReadException {
		return ((IdentToken)context.nextToken(src)).getText();
	}

	@Test
	public void eachEntryReadsItsTypeSpec() throws TxtReadException {
		IdlLexer root = IdlScopeTest.parse("typedef C char; struct P { long x; }; enum E { A };");
		Tokenizer src = pushed("long double d");
		assertEquals("long double", TypeSpecParser.parseBaseTypeSpec(root, "long", context, src, false).getIdlName());
		assertEquals("d", next(src));
		src = pushed("unsigned long n");
		assertEquals("unsigned long", TypeSpecParser.parseBaseTypeSpec(root, "unsigned", context, src, false).getIdlName());
		assertEquals("n", next(src));
		src = source("wstring<5> w");
		assertEquals("wstring<5>", TypeSpecParser.parseParamTypeSpec(root, context, src, false).getIdlName());
		assertEquals("w", next(src));
		assertTrue(TypeSpecParser.parseOpTypeSpec(root, context, source("void"), false) instanceof VoidType);
		assertEquals("::C", TypeSpecParser.parseConstTypeSpec(root, context, source("C")).getIdlName());
		assertEquals("::E", TypeSpecParser.parseSwitchTypeSpec(root, context, source("::E")).getIdlName());
		// The inner element prints as "::P", showing that names inside nested sequences are
		// resolved to their scoped form.
		assertEquals("sequence<sequence<::P>, 4>", TypeSpecParser.parseTypeSpec(root, context, source("sequence<sequence<P>, 4>")).getIdlName());
		src = source("enum F { B, D } f");
		// Parsing the constructed type also defines F in root, which the later resolve of "F" and
		// "D" relies on.
		assertEquals("::F", TypeSpecParser.parseConstrTypeSpec(root, context, src).getIdlName());
		assertEquals("f", next(src));
		// D is the second enumerator of F, so its index is 1.
		assertEquals(1, ((EnumType)IdlScopeTest.resolve(root, "F")).indexOf(IdlScopeTest.resolve(root, "D")));
	}

	@Test
	public void wrongTypesAreErrors() throws TxtReadException {
		IdlLexer root = IdlScopeTest.parse("struct P { long x; };");
		Tokenizer src = pushed("unsigned char");
		try {
			TypeSpecParser.parseBaseTypeSpec(root, "unsigned", context, src, false);
			fail();
		} catch (TxtReadException e) {
			// Column 10 is where "char" begins after "unsigned ", so the error points at the token
			// that follows the keyword.
			assertEquals("s.idl:1(10): `short', `long' or `long long' expected", e.getMessage());
		}
		src = source("P");
		try {
			TypeSpecParser.parseSwitchTypeSpec(root, context, src);
			fail();
		} catch (TxtReadException e) {
			// P resolves to a struct, which is not a valid switch type; the chained message points
			// at column 8 of "struct P" in the root's source.
			IdlScopeTest.assertChain(e, "s.idl:1(1): Switch type specification expected",
					"t.idl:1(8): Position where the last identifier of the given scoped name is defined");
		}
	}

}
