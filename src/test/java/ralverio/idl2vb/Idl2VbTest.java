/*
 * Runs the whole translator on IDL files in a temporary folder, then checks the generated class
 * files and the error messages for bad input. write and read handle the files; read turns platform
 * line separators into \n, so the expected text can use \n. parseError parses a file and compares
 * the exception's message and its chained message.
 */
package ralverio.idl2vb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

public class Idl2VbTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath())).replace(System.lineSeparator(), "\n");
	}

	private static void parseError(File file, String message, String... chained) {
		try {
			new IdlLexer(new Tokenizer(file.getPath())).parse();
			fail(message);
		} catch (TxtReadException e) {
			IdlScopeTest.assertChain(e, message, chained);
		}
	}

	@Test
	public void writesAClassForEachStructAndUnion() throws IOException {
		write("types.idl", "enum Color { RED, GREEN };\n");
		File idl = write("main.idl", "#pragma prefix \"example.org\"\n"
				+ "module Shapes {\n"
				+ "#include \"types.idl\"\n"
				+ "  struct Point { long x; long y; };\n"
				+ "  typedef Points sequence<Point>;\n"
				+ "  union Fill switch (Color) { case RED: string name; default: boolean none; };\n"
				+ "  struct Shape { Points corners; Fill paint; };\n"
				+ "};\n"
				+ "#pragma version Shapes::Point 1.1\n"
				+ "#pragma ID Shapes::Fill \"IDL:fill:2.0\"\n");
		File out = new File(folder.getRoot(), "out");
		// The arguments are the input IDL file and the output folder.
		Idl2Vb.main(new String[] { idl.getPath(), out.getPath() });
		// Three files, one each for Point, Fill and Shape; the enum and the sequence typedef add
		// none.
		assertEquals(3, out.list().length);
		assertEquals("VERSION 1.0 CLASS\nBEGIN\n  MultiUse = -1  'True\nEND\n"
				+ "Attribute VB_Name = \"ShapesPoint\"\n\n'Class ::Shapes::Point\n"
				+ "Private Const sTypeId As String = \"IDL:example.org/Shapes/Point:1.1\"\n"
				+ "Public x As Long\nPublic y As Long\n\n"
				+ "Public Sub readFrom(ByVal oIn As Object, ByVal oEx As Object)\n"
				+ "x = oIn.read_long(oEx)\ny = oIn.read_long(oEx)\nEnd Sub\n\n"
				+ "Public Sub writeTo(ByVal oOut As Object, ByVal oEx As Object)\n"
				+ "Call oOut.write_long(oEx, x)\nCall oOut.write_long(oEx, y)\nEnd Sub\n",
				read(new File(out, "ShapesPoint.cls")));
		String fill = read(new File(out, "ShapesFill.cls"));
		assertTrue(fill, fill.contains("\"IDL:fill:2.0\"\nPublic Discriminator As Long\nPublic name As String\n"
				+ "Public none As Boolean\n\nPublic Sub readFrom(ByVal oIn As Object, ByVal oEx As Object)\n"
				+ "Discriminator = oIn.read_ulong(oEx)\nSelect Case Discriminator\nCase 0\n"
				+ "name = oIn.read_string(oEx)\nCase Else\nnone = oIn.read_boolean(oEx)\nEnd Select\n"));
		String shape = read(new File(out, "ShapesShape.cls"));
		assertTrue(shape, shape.contains("\"IDL:example.org/Shapes/Shape:1.0\"\nPublic corners As Variant\n"
				+ "Public paint As ShapesFill\n"));
		assertTrue(shape, shape.contains("Call paint.writeTo(oOut, oEx)\nEnd Sub\n"));
	}

	@Test
	public void anErrorInAnIncludedFileShowsTheInclusionChain() throws IOException {
		File inc = write("inc.idl", "struct A {\n  long x; short x; };\n");
		File idl = write("main.idl", "// types\n#include \"inc.idl\"\n");
		// The chained message shares the inclusion point, so only it prints the chain.
		parseError(idl, inc.getPath() + ":2(17): IDL identifier `x' redefined after use",
				idl.getPath() + ":2(1),\n" + inc.getPath() + ":2(8): Position of the first identifier definition");
	}

	@Test
	public void pragmaErrorsAreReportedAtTheirRenumberedLine() throws IOException {
		File idl = write("main.idl", "struct P { long x; };\n#line 40\n\n#pragma version P 1.1\n"
				+ "#pragma version P 1.2\n");
		parseError(idl, idl.getPath() + ":42(1): Attempt to assign a version to the same IDL construct a second time.");
	}

}
