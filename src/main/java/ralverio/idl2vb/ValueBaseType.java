/*
 * Represents IDL ValueBase as a basic identifier whose VB form is a generic Object. The emitted
 * lines move it through read_value and write_value rather than read_Object.
 */
package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.SourcePosition;

/** An IDL name for basic type `ValueBase'.
**/
public class ValueBaseType extends IdlIdentifier implements IdlType {

// constructors

	/** Returns a newly allocated ValueBase type identifier. */
	public static ValueBaseType create(IdlScope scope, SourcePosition pos) {
		return new ValueBaseType(scope, pos);
	}

	protected ValueBaseType(IdlScope scope, SourcePosition pos) {
		super(scope, "ValueBase", pos);
	}

// instance methods

	public String getIdlName() {
		return "ValueBase";
	}

	public boolean isBasic() {
		return true;
	}

	public IdlType asIdlType() {
		return this;
	}

	public String cacheName(String variableName) {
		return variableName;
	}

	public String getVbTypeName(boolean local) {
		return "Object";
	}

	public boolean isVariableLength() {
		return true;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		// Set binds the returned object reference, just as for Object. A plain assignment would
		// not bind a reference.
		dest.write("Set " + varName + " = oIn.read_value(oEx)");
		dest.newLine();
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_value(oEx, " + varName + ")");
		dest.newLine();
	}

}
