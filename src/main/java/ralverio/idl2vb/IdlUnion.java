package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.ObjectList;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** An IDL union; a VB class like a struct's, with a `Discriminator' that selects the member.
**/
public class IdlUnion extends IdlStruct {

	private IdlType switchType;
	/** The case labels of each member as VB writes them, e.g. `1, 2'. */
	private ObjectList labels = new ObjectList();
	/** The index of the member labeled `default', or -1. */
	private int defaultMember = -1;

// constructors

	/** Declares the union name in the scope, registers it with the root and reads
	  * `switch ( type ) { case label: ... default: ... type name; ... }' up to the closing brace.
	 **/
	public static IdlUnion parse(IdlScope scope, Token nameToken, TextSource src) throws TxtReadException {
		IdlUnion ret = new IdlUnion(IdlIdentifier.declare(scope, nameToken));
		scope.define(ret);
		scope.getRoot().register(ret);
		ParseContext context = new ParseContext();
		Token token = context.nextToken(src);
		if (IdlLexer.keywordOf(token, true) != "switch") {
			throw new TxtReadException(token.getPosition(), "`switch' expected");
		}
		IdlLexer.expect('(', context, src);
		ret.switchType = TypeSpecParser.parseSwitchTypeSpec(ret, context, src);
		IdlLexer.expect(')', context, src);
		IdlLexer.expect('{', context, src);
		token = context.nextToken(src);
		while (!IdlLexer.isChar(token, '}')) {
			// A member has one label or more, e.g. `case 1: case 2:'.
			StringBuffer caseLabels = new StringBuffer();
			String keyword = IdlLexer.keywordOf(token, true);
			do {
				if (keyword == "case") {
					// asIdlType() gives the type itself also where the switch type is a typedef.
					ConstantValue label = ((ConstantType)ret.switchType.asIdlType()).parseConstant(ret, context, src);
					caseLabels.append(caseLabels.length() == 0 ? "" : ", ").append(label.toString());
				} else if (keyword == "default") {
					ret.defaultMember = ret.members.size();
				} else {
					throw new TxtReadException(token.getPosition(), "`case' or `default' expected");
				}
				IdlLexer.expect(':', context, src);
				token = context.nextToken(src);
				keyword = IdlLexer.keywordOf(token, true);
			} while (keyword == "case" || keyword == "default");
			context.pushBack(token);
			ret.labels.add(caseLabels.toString());
			ret.parseMember(context, src);
			token = context.nextToken(src);
		}
		return ret;
	}

	protected IdlUnion(IdlIdentifier id) {
		super(id);
	}

// instance methods

	protected void writeFields(VbClassWriter out) throws IOException {
		out.writeLine("Public Discriminator As " + switchType.getVbTypeName(false));
		super.writeFields(out);
	}

	/** Reads (or writes) the discriminator, then selects the member by its labels; VB wants
	  * `Case Else' last, so the default member comes last.
	 **/
	protected void writeMembers(VbClassWriter out, boolean read) throws IOException {
		emit(out, switchType, "Discriminator", read);
		out.writeLine("Select Case Discriminator");
		Object[] all = members.toArray();
		Object[] caseLabels = labels.toArray();
		for (int i = 0; i < all.length; i++) {
			if (i != defaultMember) {
				out.writeLine("Case " + caseLabels[i]);
				emit(out, (IdlVbDelegate)all[i], ((IdlVbDelegate)all[i]).getName(), read);
			}
		}
		if (defaultMember >= 0) {
			out.writeLine("Case Else");
			emit(out, (IdlVbDelegate)all[defaultMember], ((IdlVbDelegate)all[defaultMember]).getName(), read);
		}
		out.writeLine("End Select");
	}

}
