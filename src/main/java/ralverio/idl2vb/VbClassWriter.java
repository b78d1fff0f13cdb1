/*
 * A buffered writer for a VB class module, adding whole-line writes and the class's type id
 * constant.
 */
package ralverio.idl2vb;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/** Writes the lines of a VB class module.
**/
public class VbClassWriter extends BufferedWriter {

	public VbClassWriter(Writer out) {
		super(out);
	}

	public void writeLine() throws IOException {
		// newLine uses the platform line separator, which the tests replace before comparing
		// output.
		newLine();
	}

	public void writeLine(String line) throws IOException {
		write(line);
		newLine();
	}

	public void declareTypeId(String id) throws IOException {
		writeLine("Private Const sTypeId As String = \"" + id + "\"");
	}

}
