package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL name for basic types `char' and `wchar'.
**/
public class CharType extends IdlIdentifier implements SwitchableType {

	/** The name that the VB reads and writes are called by, e.g. `read_wchar'. */
	private String marshalName;

// constructors

	/** Returns a newly allocated char type identifier. */
	public static CharType create(IdlScope scope, SourcePosition pos) {
		return new CharType(scope, "char", "char", pos);
	}

	/** Returns a newly allocated wchar type identifier. */
	public static CharType createWide(IdlScope scope, SourcePosition pos) {
		return new CharType(scope, "wchar", "wchar", pos);
	}

	protected CharType(IdlScope scope, String idlName, String marshalName, SourcePosition pos) {
		super(scope, idlName, pos);
		this.marshalName = marshalName;
	}

// instance methods

	public String getIdlName() {
		return getRawName();
	}

	public boolean isBasic() {
		return true;
	}

	public IdlType asIdlType() {
		return this;
	}

	public ConstantValue parseConstant(IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException {
		return ConstantValue.parseMatching(this, scope, ctx, src);
	}

	public String cacheName(String variableName) {
		return variableName;
	}

	public String getVbTypeName(boolean local) {
		return "Integer";
	}

	public boolean isVariableLength() {
		return false;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		dest.write(varName + " = oIn.read_" + marshalName + "(oEx)");
		dest.newLine();
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_" + marshalName + "(oEx, " + varName + ")");
		dest.newLine();
	}

}
