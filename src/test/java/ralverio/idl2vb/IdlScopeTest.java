/*
 * Tests name resolution and declaration errors in IDL scopes. parse builds a root scope from text
 * named t.idl. resolve reads a scoped name from a separate tokenizer named r.idl, so errors in the
 * name show r.idl while definition positions show t.idl. assertChain compares an exception's
 * message and the message of the exception chained to it.
 */
package ralverio.idl2vb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ralverio.util.ParseContext;
import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

public class IdlScopeTest {

	/** Returns the root after reading the definitions of the text. */
	static IdlLexer parse(String text) throws TxtReadException {
		IdlLexer root = new IdlLexer(new Tokenizer("t.idl", text));
		root.parse();
		return root;
	}

	static IdlIdentifier resolve(IdlScope scope, String name) throws TxtReadException {
		return scope.resolve(new ParseContext(), new Tokenizer("r.idl", name), false, false);
	}

	@Test
	public void scopedNamesResolveThroughModules() throws TxtReadException {
		IdlLexer root = parse("module M { struct S { long x; }; enum E { A }; };");
		IdlIdentifier s = resolve(root, "M::S");
		assertTrue(s instanceof IdlStruct);
		// A leading :: starts from the root, and resolving S inside module M finds the same
		// object.
		assertSame(s, resolve(root, "::M::S"));
		assertSame(s, resolve((IdlScope)resolve(root, "M"), "S"));
	}

	@Test
	public void resolutionErrors() throws TxtReadException {
		IdlLexer root = parse("module M { struct S { long x; }; enum E { A }; };");
		// Column 4 is where T starts, after M::.
		assertResolveError(root, "M::T", "r.idl:1(4): Definition of identifier `T' not found");
		// A is an enumerator and forms no scope. The chained message points to its definition at
		// column 43.
		assertResolveError(root, "M::A::B", "r.idl:1(4): Definition of identifier `A' forms no scope",
				"t.idl:1(43): Position of the identifier definition");
		// A name that differs only in case is an error, chained to the first definition of M.
		assertResolveError(root, "m", "r.idl:1(1): IDL identifier is `M' not `m'",
				"t.idl:1(8): Position of the first identifier definition");
		try {
			// With the first flag true, a single colon after M is reported as "::" expected, at
			// column 3.
			root.resolve(new ParseContext(), new Tokenizer("r.idl", "M:S"), true, false);
			fail("\"::\" expected");
		} catch (TxtReadException e) {
			assertChain(e, "r.idl:1(3): \"::\" expected");
		}
	}

	@Test
	public void declarationErrors() {
		// A name that matches a keyword apart from case is rejected.
		assertParseError("struct Module { long x; };",
				"t.idl:1(8): IDL identifier `Module' collides with the keyword `module'");
		// A second struct A is reported at its own position, chained to the first definition.
		assertParseError("struct A { long x; };\nstruct A { long y; };",
				"t.idl:2(8): IDL identifier `A' redefined after use",
				"t.idl:1(8): Position of the first identifier definition");
	}

	@Test
	public void createReadsTheNameThenItsType() throws TxtReadException {
		IdlLexer root = parse("");
		Tokenizer src = new Tokenizer("t.idl", "Pts sequence<long> ;");
		// create reads the name Pts, then its sequence type, and enters the name into the root,
		// which is why resolve then finds it.
		IdlVbDelegate pts = IdlVbDelegate.create(null, root, new ParseContext(), src);
		assertEquals("::Pts", pts.getIdlName());
		assertEquals("sequence<long>", pts.asIdlType().getIdlName());
		assertSame(pts, resolve(root, "Pts"));
	}

	private static void assertResolveError(IdlScope scope, String name, String message, String... chained) {
		try {
			resolve(scope, name);
			fail(message);
		} catch (TxtReadException e) {
			assertChain(e, message, chained);
		}
	}

	static void assertParseError(String text, String message, String... chained) {
		try {
			parse(text);
			fail(message);
		} catch (TxtReadException e) {
			assertChain(e, message, chained);
		}
	}

	static void assertChain(TxtReadException e, String message, String... chained) {
		assertEquals(message, e.getMessage());
		// When no chained message is expected, the exception must have no next exception.
		assertEquals(chained.length == 0 ? null : chained[0], e.getNext() == null ? null : e.getNext().getMessage());
	}

}
