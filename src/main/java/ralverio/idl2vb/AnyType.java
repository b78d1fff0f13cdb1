/*
 * Represents the basic IDL type `any': its values are held in a VB Object, and the emit methods
 * write VB lines that call read_any on oIn or write_any on oOut, passing oEx.
 */
package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.SourcePosition;

/** An IDL name for basic type `any'.
**/
public class AnyType extends IdlIdentifier implements IdlType {

// constructors

	/** Returns a newly allocated any type identifier. */
	public static AnyType create(IdlScope scope, SourcePosition pos) {
		return new AnyType(scope, pos);
	}

	protected AnyType(IdlScope scope, SourcePosition pos) {
		// The identifier's name is the keyword itself, the same text that getIdlName returns.
		super(scope, "any", pos);
	}

// instance methods

	public String getIdlName() {
		return "any";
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

	/**
	 * The read uses `Set' because the VB variable is an Object, which VB assigns by reference.
	 */
	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		dest.write("Set " + varName + " = oIn.read_any(oEx)");
		dest.newLine();
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_any(oEx, " + varName + ")");
		dest.newLine();
	}

}
