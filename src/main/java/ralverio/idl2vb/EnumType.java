package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ObjectList;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** An IDL enum; its value is the index of an enumerator, a VB Long.
**/
public class EnumType extends IdlIdentifier implements SwitchableType {

	/** The enumerators in order, so that each one's index is its value. */
	private ObjectList enumerators = new ObjectList();

// constructors

	/** Declares the enum name in the scope and registers it with the root. */
	public static EnumType parse(IdlScope scope, Token nameToken) throws TxtReadException {
		EnumType ret = new EnumType(IdlIdentifier.declare(scope, nameToken));
		scope.define(ret);
		scope.getRoot().register(ret);
		return ret;
	}

	protected EnumType(IdlIdentifier id) {
		super(id.getScope(), id.getRawName(), id.getPosition());
	}

// instance methods

	/** Reads `{ A, B, C }', declaring each enumerator in the scope that encloses the enum, as
	  * IDL does.
	  * @return The token after the closing brace.
	 **/
	public Token findEnd(TextSource src) throws TxtReadException {
		ParseContext context = new ParseContext();
		IdlLexer.expect('{', context, src);
		Token token;
		do {
			IdlIdentifier enumerator = IdlIdentifier.declare(getScope(), context.nextToken(src));
			getScope().define(enumerator);
			enumerators.add(enumerator);
			token = context.nextToken(src);
		} while (IdlLexer.isChar(token, ','));
		context.pushBack(token);
		IdlLexer.expect('}', context, src);
		return context.nextToken(src);
	}

	/** Returns the index of the enumerator, or -1 if it is none of this enum's. */
	int indexOf(IdlIdentifier enumerator) {
		Object[] all = enumerators.toArray();
		for (int i = 0; i < all.length; i++) {
			if (all[i] == enumerator) {
				return i;
			}
		}
		return -1;
	}

	public String getIdlName() {
		return getPath().toString();
	}

	public boolean isBasic() {
		return false;
	}

	public IdlType asIdlType() {
		return this;
	}

	public ConstantValue parseConstant(IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException {
		ConstantValue result = ConstantValue.parse(this, scope, ctx, src, 0);
		if (result.getValue() == null) {
			throw new TxtReadException(ctx.currentToken.getPosition(), "Type mismatch. Constant value must be an enumerator of " + getIdlName() + ".");
		}
		result.setType(this);
		return result;
	}

	public String cacheName(String variableName) {
		return variableName;
	}

	public String getVbTypeName(boolean local) {
		return "Long";
	}

	public boolean isVariableLength() {
		return false;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine(varName + " = oIn.read_ulong(oEx)");
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine("Call oOut.write_ulong(oEx, " + varName + ")");
	}

}
