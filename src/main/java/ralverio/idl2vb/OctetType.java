/*
 * Represents the IDL basic type octet, mapped to a VB Byte and marshalled through read_octet and
 * write_octet. As a ConstantType it can also read a constant or a case label of its own type.
 */
package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL name for basic type `octet'.
**/
public class OctetType extends IdlIdentifier implements ConstantType {

// constructors

	/** Returns a newly allocated octet type identifier. */
	public static OctetType create(IdlScope scope, SourcePosition pos) {
		return new OctetType(scope, pos);
	}

	protected OctetType(IdlScope scope, SourcePosition pos) {
		super(scope, "octet", pos);
	}

// instance methods

	public String getIdlName() {
		return "octet";
	}

	public boolean isBasic() {
		return true;
	}

	public IdlType asIdlType() {
		return this;
	}

	public ConstantValue parseConstant(IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException {
		// Passing this as the type lets parseMatching check the literal against the octet range.
		// ConstantValueTest expects 256 to fail here with a type mismatch.
		return ConstantValue.parseMatching(this, scope, ctx, src);
	}

	public String cacheName(String variableName) {
		return variableName;
	}

	public String getVbTypeName(boolean local) {
		return "Byte";
	}

	public boolean isVariableLength() {
		return false;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		// No Set here, since a Byte is a VB value and not an object reference as in the Object
		// case.
		dest.write(varName + " = oIn.read_octet(oEx)");
		dest.newLine();
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_octet(oEx, " + varName + ")");
		dest.newLine();
	}

}
