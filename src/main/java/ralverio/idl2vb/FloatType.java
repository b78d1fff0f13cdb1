package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL name for basic types `float', `double' and `long double'.
**/
public class FloatType extends IdlIdentifier implements ConstantType {

	/** The name that the VB reads and writes are called by, e.g. `read_double'. */
	private String marshalName;
	private String vbName;

// constructors

	/** Returns a newly allocated float type identifier. */
	public static FloatType newFloat(IdlScope scope, SourcePosition pos) {
		return new FloatType(scope, "float", "float", "Single", pos);
	}

	/** Returns a newly allocated double type identifier. */
	public static FloatType newDouble(IdlScope scope, SourcePosition pos) {
		return new FloatType(scope, "double", "double", "Double", pos);
	}

	/** Returns a newly allocated long double type identifier. */
	public static FloatType newLongDouble(IdlScope scope, SourcePosition pos) {
		return new FloatType(scope, "long double", "longdouble", "Variant", pos);
	}

	protected FloatType(IdlScope scope, String idlName, String marshalName, String vbName, SourcePosition pos) {
		super(scope, idlName, pos);
		this.marshalName = marshalName;
		this.vbName = vbName;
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
		return vbName;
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
