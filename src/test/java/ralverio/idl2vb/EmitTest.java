/*
 * Checks the VB lines emitted for struct, nested sequence and union types. emitted writes the
 * emitRead output for variable v, a -- line, then the emitWrite output, and joins the lines with
 * |, so each whole emission compares as one string.
 */
package ralverio.idl2vb;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.Test;

public class EmitTest {

	/** Returns what emitRead, then emitWrite write for the variable v, lines joined by `|'. */
	private static String emitted(IdlType type) throws IOException {
		StringWriter text = new StringWriter();
		VbClassWriter out = new VbClassWriter(text);
		type.emitRead(out, "v");
		out.writeLine("--");
		type.emitWrite(out, "v");
		// VbClassWriter buffers its output, so without flush the StringWriter would still be
		// empty.
		out.flush();
		return text.toString().trim().replace(System.lineSeparator(), "|");
	}

	@Test
	public void structUnionAndSequenceLines() throws Exception {
		IdlLexer root = IdlScopeTest.parse("module M { struct P { long x; };"
				+ " typedef S sequence<sequence<P> >;"
				+ " union U switch (char) { default: S q; case 'a': case 'b': P r; }; };");
		assertEquals("Set v = New MP|Call v.readFrom(oIn, oEx)|--|Call v.writeTo(oOut, oEx)",
				emitted((IdlType)IdlScopeTest.resolve(root, "M::P")));
		// The inner sequence gets loop variable i2 because its element name v(i1) already holds
		// one parenthesis. Each level sizes its array with ReDim before its own loop.
		assertEquals("ReDim v(oIn.read_ulong(oEx) - 1)|For i1 = 0 To UBound(v)"
				+ "|ReDim v(i1)(oIn.read_ulong(oEx) - 1)|For i2 = 0 To UBound(v(i1))"
				+ "|Set v(i1)(i2) = New MP|Call v(i1)(i2).readFrom(oIn, oEx)|Next i2|Next i1|--"
				+ "|Call oOut.write_ulong(oEx, UBound(v) + 1)|For i1 = 0 To UBound(v)"
				+ "|Call oOut.write_ulong(oEx, UBound(v(i1)) + 1)|For i2 = 0 To UBound(v(i1))"
				+ "|Call v(i1)(i2).writeTo(oOut, oEx)|Next i2|Next i1",
				emitted((IdlType)IdlScopeTest.resolve(root, "M::S")));
		IdlUnion union = (IdlUnion)IdlScopeTest.resolve(root, "M::U");
		assertEquals("Set v = New MU|Call v.readFrom(oIn, oEx)|--|Call v.writeTo(oOut, oEx)", emitted(union));
		StringWriter text = new StringWriter();
		VbClassWriter out = new VbClassWriter(text);
		// With true, writeMembers writes the read body: the discriminator comes first, then a
		// Select Case. Case labels 'a' and 'b' become char codes 97 and 98, and default becomes
		// Case Else.
		union.writeMembers(out, true);
		out.flush();
		assertEquals("Discriminator = oIn.read_char(oEx)|Select Case Discriminator|Case 97, 98"
				+ "|Set r = New MP|Call r.readFrom(oIn, oEx)|Case Else|ReDim q(oIn.read_ulong(oEx) - 1)"
				+ "|For i1 = 0 To UBound(q)|ReDim q(i1)(oIn.read_ulong(oEx) - 1)|For i2 = 0 To UBound(q(i1))"
				+ "|Set q(i1)(i2) = New MP|Call q(i1)(i2).readFrom(oIn, oEx)|Next i2|Next i1|End Select",
				text.toString().trim().replace(System.lineSeparator(), "|"));
	}

}
