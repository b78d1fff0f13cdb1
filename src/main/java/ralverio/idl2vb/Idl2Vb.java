package ralverio.idl2vb;

import java.io.File;
import java.io.IOException;

import ralverio.util.ChainException;
import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

/** Starts the compiler: `java -jar idl2vb.jar FILE.idl [OUTDIR]' reads the IDL file and writes
  * a VB class module for each struct and union into OUTDIR, by default the current folder.
**/
public class Idl2Vb {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: java -jar idl2vb.jar FILE.idl [OUTDIR]");
			System.exit(1);
		}
		final IdlLexer root;
		try {
			root = new IdlLexer(new Tokenizer(args[0]));
			root.parse();
		} catch (TxtReadException e) {
			// Each exception of the chain on its own line, with its positions; nothing is written.
			for (ChainException ce = e; ce != null; ce = ce.getNext()) {
				System.err.println(ce.getMessage());
			}
			System.exit(1);
			return;
		}
		root.writeClasses(new File(args.length > 1 ? args[1] : "."));
	}

}
