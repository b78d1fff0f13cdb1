package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.NumberToken;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** An IDL type `sequence', with its element type and an optional bound; a VB array.
**/
public class SequenceTypeSpec implements IdlType {

	/** The type text, e.g. `sequence<long, 10>'. */
	private String idlName;
	private IdlType elementType;

// constructors

	/** Reads `sequence < type_spec [, N] >'.
	  * @param keyword	The keyword of the first token, which the caller has pushed back
	  * @return The sequence type; null if allowNull is true and the keyword is not `sequence'.
	 **/
	public static SequenceTypeSpec parse(IdlScope scope, String keyword, ParseContext context, TextSource src, boolean allowNull) throws TxtReadException {
		final String KeySequence = "sequence";
		if (keyword != KeySequence) {
			if (allowNull) {
				return null;
			}
			throw new TxtReadException(context.nextToken(src).getPosition(), "`sequence' expected");
		}
		// The caller pushed the keyword back, so it is taken again here.
		context.nextToken(src);
		IdlLexer.expect('<', context, src);
		final IdlType elementType = TypeSpecParser.parseTypeSpec(scope, context, src);
		StringBuffer idlName = new StringBuffer("sequence<").append(elementType.getIdlName());
		Token token = context.nextToken(src);
		if (IdlLexer.isChar(token, ',')) {
			token = context.nextToken(src);
			if (!(token instanceof NumberToken)) {
				throw new TxtReadException(token.getPosition(), "Sequence bound expected");
			}
			idlName.append(", ").append(((NumberToken)token).getDigits());
		} else {
			context.pushBack(token);
		}
		IdlLexer.expect('>', context, src);
		return new SequenceTypeSpec(idlName.append(">").toString(), elementType);
	}

	protected SequenceTypeSpec(String idlName, IdlType elementType) {
		this.idlName = idlName;
		this.elementType = elementType;
	}

// instance methods

	public String getIdlName() {
		return idlName;
	}

	public boolean isBasic() {
		return false;
	}

	public IdlType asIdlType() {
		return this;
	}

	public String cacheName(String variableName) {
		return variableName;
	}

	public String getVbTypeName(boolean local) {
		return "Variant";
	}

	public boolean isVariableLength() {
		return true;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		final String index = loopVariable(varName);
		dest.writeLine("ReDim " + varName + "(oIn.read_ulong(oEx) - 1)");
		dest.writeLine("For " + index + " = 0 To UBound(" + varName + ")");
		elementType.emitRead(dest, varName + "(" + index + ")");
		dest.writeLine("Next " + index);
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		final String index = loopVariable(varName);
		dest.writeLine("Call oOut.write_ulong(oEx, UBound(" + varName + ") + 1)");
		dest.writeLine("For " + index + " = 0 To UBound(" + varName + ")");
		elementType.emitWrite(dest, varName + "(" + index + ")");
		dest.writeLine("Next " + index);
	}

	/** Numbers the loop variable by the nesting depth, one more than the indexes varName has
	  * already: `v' gives `i1', and the elements `v(i1)' of a nested sequence give `i2'.
	 **/
	private static String loopVariable(String varName) {
		int depth = 1;
		for (int i = 0; i < varName.length(); i++) {
			if (varName.charAt(i) == '(') {
				depth++;
			}
		}
		return "i" + depth;
	}

}
