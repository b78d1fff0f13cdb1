package ralverio.idl2vb;

import java.io.IOException;

/** An IDL type that can be marshaled by a VB class module.
**/
public interface IdlType {

	/** Returns the IDL text of the type, or the scoped name of a named type. */
	public String getIdlName();

	public boolean isBasic();

	/** Returns the type itself, or the type that a declared name stands for. */
	public IdlType asIdlType();

	public String cacheName(String variableName);

	/** Returns the VB type that holds a value of this type. */
	public String getVbTypeName(boolean local);

	public boolean isVariableLength();

	/** Writes the VB lines that read a value into varName from `oIn'. */
	public void emitRead(VbClassWriter dest, String varName) throws IOException;

	/** Writes the VB lines that write the value of varName to `oOut'. */
	public void emitWrite(VbClassWriter dest, String varName) throws IOException;

}
