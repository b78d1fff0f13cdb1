package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ObjectList;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** An IDL struct; a VB class, named by the scope prefix, that reads and writes its members.
**/
public class IdlStruct extends IdlScope implements IdlType {

	/** The members in order, each an IdlVbDelegate defined in this scope. */
	protected ObjectList members = new ObjectList();

// constructors

	/** Declares the struct name in the scope, registers it with the root and reads
	  * `{ type name; ... }' up to the closing brace.
	 **/
	public static IdlStruct parse(IdlScope scope, Token nameToken, TextSource src) throws TxtReadException {
		IdlStruct ret = new IdlStruct(IdlIdentifier.declare(scope, nameToken));
		scope.define(ret);
		scope.getRoot().register(ret);
		ParseContext context = new ParseContext();
		IdlLexer.expect('{', context, src);
		Token token = context.nextToken(src);
		while (!IdlLexer.isChar(token, '}')) {
			context.pushBack(token);
			ret.parseMember(context, src);
			token = context.nextToken(src);
		}
		return ret;
	}

	protected IdlStruct(IdlIdentifier id) {
		super(id);
	}

// instance methods

	/** Reads `type name;', the type by parseConstrTypeSpec, so that a nested struct, union or
	  * enum works.
	 **/
	protected void parseMember(ParseContext context, TextSource src) throws TxtReadException {
		IdlType type = TypeSpecParser.parseConstrTypeSpec(this, context, src);
		IdlVbDelegate member = new IdlVbDelegate(IdlIdentifier.declare(this, context.nextToken(src)), type);
		define(member);
		members.add(member);
		IdlLexer.expect(';', context, src);
	}

	/** Returns the token after the closing brace, which parse has read. */
	public Token findEnd(TextSource src) throws TxtReadException {
		return src.nextToken();
	}

	/** Writes the VB class module: the header, the type id, the members and the subs
	  * `readFrom' and `writeTo'.
	 **/
	public void writeClass(VbClassWriter out) throws IOException {
		out.writeLine("VERSION 1.0 CLASS");
		out.writeLine("BEGIN");
		out.writeLine("  MultiUse = -1  'True");
		out.writeLine("END");
		out.writeLine("Attribute VB_Name = \"" + getScopePrefix() + "\"");
		writeDoc(out, "Class");
		writeFields(out);
		out.writeLine();
		out.writeLine("Public Sub readFrom(ByVal oIn As Object, ByVal oEx As Object)");
		writeMembers(out, true);
		out.writeLine("End Sub");
		out.writeLine();
		out.writeLine("Public Sub writeTo(ByVal oOut As Object, ByVal oEx As Object)");
		writeMembers(out, false);
		out.writeLine("End Sub");
	}

	protected void writeFields(VbClassWriter out) throws IOException {
		Object[] all = members.toArray();
		for (int i = 0; i < all.length; i++) {
			IdlVbDelegate member = (IdlVbDelegate)all[i];
			out.writeLine("Public " + member.getName() + " As " + member.getVbTypeName(false));
		}
	}

	/** Writes the lines that read (or write) each member in order. */
	protected void writeMembers(VbClassWriter out, boolean read) throws IOException {
		Object[] all = members.toArray();
		for (int i = 0; i < all.length; i++) {
			emit(out, (IdlVbDelegate)all[i], ((IdlVbDelegate)all[i]).getName(), read);
		}
	}

	/** Writes the lines that read (or write) a value of the type in varName. */
	protected static void emit(VbClassWriter out, IdlType type, String varName, boolean read) throws IOException {
		if (read) {
			type.emitRead(out, varName);
		} else {
			type.emitWrite(out, varName);
		}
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

	public String getVbTypeName(boolean local) {
		return getScopePrefix();
	}

	public boolean isVariableLength() {
		Object[] all = members.toArray();
		for (int i = 0; i < all.length; i++) {
			if (((IdlType)all[i]).isVariableLength()) {
				return true;
			}
		}
		return false;
	}

	public void emitRead(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine("Set " + varName + " = New " + getScopePrefix());
		dest.writeLine("Call " + varName + ".readFrom(oIn, oEx)");
	}

	public void emitWrite(VbClassWriter dest, String varName) throws IOException {
		dest.writeLine("Call " + varName + ".writeTo(oOut, oEx)");
	}

}
