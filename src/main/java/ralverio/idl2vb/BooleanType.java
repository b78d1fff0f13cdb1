/*
 * Represents the IDL basic type boolean within a scope, and as a SwitchableType it can serve as a
 * union switch type. Constant parsing is handed to ConstantValue.parse, and a result with a null
 * value is rejected. The emit methods each write one Visual Basic line that reads or writes the
 * variable through oIn or oOut, passing oEx.
 */
package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL name for basic type `boolean'.
**/
public class BooleanType extends IdlIdentifier implements SwitchableType {

// constructors

	 /** Returns a newly allocated boolean type identifier. */
	public static BooleanType create(IdlScope scope, SourcePosition pos) {
		return new BooleanType(scope, pos);
	}
	
	/**
	 * Protected, so instances come from create, and the identifier name is always boolean.
	 */
	protected BooleanType(IdlScope scope, SourcePosition pos) {
		super(scope, "boolean", pos);
	}
	
	
// instance methods
	
	public String getIdlName() {
		return "boolean";
	}	

	public boolean isBasic() {
		return true;
	}
	
	public IdlType asIdlType() {
		return this;
	}
	
	public ConstantValue parseConstant(IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException {
		ConstantValue result = ConstantValue.parse(this, scope, ctx, src, 0);
		// A null value means the parsed text gave no boolean, so the error is reported at the
		// context's current token.
		if (result.getValue() == null) {
			throw new TxtReadException(ctx.currentToken.getPosition(), "Type mismatch. Constant value must match boolean type.");
		}
		result.setType(this);
		return result;
	}

	public ConstantValue parseConstantAt(IdlScope scope, ParseContext context, TextSource src, int radix) throws TxtReadException {
		ConstantValue result = ConstantValue.parse(this, scope, context, src, radix);
		if (result.getValue() == null) {
			throw new TxtReadException(context.currentToken.getPosition(), "Type mismatch. Constant value must match boolean type.");
		}
		return result;
	}

	public String cacheName(String variableName) {
		// Boolean values need no cache naming, so the variable name is returned unchanged.
		return variableName;
	}
	
	public String getVbTypeName(boolean local) {
		// local makes no difference for this type.
		return "Boolean";
	}
	
	public boolean isVariableLength() {
		return false;
	}
	
	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		// For varName flag this writes flag = oIn.read_boolean(oEx).
		dest.write(varName + " = oIn.read_boolean(oEx)");
		dest.newLine();
	}
	
	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.write("Call oOut.write_boolean(oEx, " + varName + ")");
		dest.newLine();
	}

}
