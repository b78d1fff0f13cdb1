package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.NumberToken;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** An IDL type `string' or `wstring', with an optional bound.
**/
public class StringTypeSpec implements IdlType {

	/** The keyword, and the bound if one is given, e.g. `string<16>'. */
	private String idlName;
	/** The name that the VB reads and writes are called by, `string' or `wstring'. */
	private String marshalName;

// constructors

	/** Reads `string' or `wstring' with an optional `<N>' bound.
	  * @param keyword	The keyword of the first token, which the caller has pushed back
	  * @return The string type; null if allowNull is true and the keyword is neither.
	 **/
	public static StringTypeSpec parse(IdlScope scope, String keyword, ParseContext context, TextSource src, boolean allowNull) throws TxtReadException {
		final String KeyString = "string";
		final String KeyWString = "wstring";
		if (keyword != KeyString && keyword != KeyWString) {
			if (allowNull) {
				return null;
			}
			throw new TxtReadException(context.nextToken(src).getPosition(), "`string' or `wstring' expected");
		}
		// The caller pushed the keyword back, so it is taken again here.
		context.nextToken(src);
		Token token = context.nextToken(src);
		if (!IdlLexer.isChar(token, '<')) {
			context.pushBack(token);
			return new StringTypeSpec(keyword, keyword);
		}
		token = context.nextToken(src);
		if (!(token instanceof NumberToken)) {
			throw new TxtReadException(token.getPosition(), "String bound expected");
		}
		IdlLexer.expect('>', context, src);
		return new StringTypeSpec(keyword + "<" + ((NumberToken)token).getDigits() + ">", keyword);
	}

	protected StringTypeSpec(String idlName, String marshalName) {
		this.idlName = idlName;
		this.marshalName = marshalName;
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
		return "String";
	}

	public boolean isVariableLength() {
		return true;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine(varName + " = oIn.read_" + marshalName + "(oEx)");
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine("Call oOut.write_" + marshalName + "(oEx, " + varName + ")");
	}

}
