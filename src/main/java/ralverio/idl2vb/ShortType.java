package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL name for basic types `short' and `unsigned short'.
**/
public class ShortType extends IdlIdentifier implements SwitchableType {

	/** The name that the VB reads and writes are called by, e.g. `read_ushort'. */
	private String marshalName;

// constructors

	/** Returns a newly allocated short type identifier. */
	public static ShortType create(IdlScope scope, SourcePosition pos) {
		return new ShortType(scope, "short", "short", pos);
	}

	/** Returns a newly allocated unsigned short type identifier. */
	public static ShortType createUnsigned(IdlScope scope, SourcePosition pos) {
		return new ShortType(scope, "unsigned short", "ushort", pos);
	}

	protected ShortType(IdlScope scope, String idlName, String marshalName, SourcePosition pos) {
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
