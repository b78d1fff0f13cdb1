package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.SourcePosition;

/** An IDL name for the operation result type `void'.
**/
public class VoidType extends IdlIdentifier implements IdlType {

// constructors

	/** Returns a newly allocated void type identifier. */
	public static VoidType create(IdlScope scope, SourcePosition pos) {
		return new VoidType(scope, pos);
	}

	protected VoidType(IdlScope scope, SourcePosition pos) {
		super(scope, "void", pos);
	}

// instance methods

	public String getIdlName() {
		return "void";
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
		// VB has no type for no value.
		return "";
	}

	public boolean isVariableLength() {
		return false;
	}

	/**
	 * A void result carries no value, so nothing is read.
	 */
	public void emitRead(VbClassWriter dest, String varName) throws IOException {
	}

	/**
	 * A void result carries no value, so nothing is written.
	 */
	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
	}

}
