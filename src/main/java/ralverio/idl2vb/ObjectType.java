/*
 * Represents the IDL basic type Object as a scoped identifier, mapped to a VB Object. It emits the
 * VB lines that read and write such a value through read_Object and write_Object. Unlike the
 * numeric basic types, it reports itself as variable length.
 */
package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.SourcePosition;

/** An IDL name for basic type `Object'.
**/
public class ObjectType extends IdlIdentifier implements IdlType {

// constructors

	/** Returns a newly allocated Object type identifier. */
	public static ObjectType create(IdlScope scope, SourcePosition pos) {
		return new ObjectType(scope, pos);
	}

	protected ObjectType(IdlScope scope, SourcePosition pos) {
		super(scope, "Object", pos);
	}

// instance methods

	public String getIdlName() {
		return "Object";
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
		// VB needs Set to assign an object reference, so the read line starts with it. The write
		// line passes the reference, so it needs no Set.
		dest.write("Set " + varName + " = oIn.read_Object(oEx)");
		dest.newLine();
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_Object(oEx, " + varName + ")");
		dest.newLine();
	}

}
