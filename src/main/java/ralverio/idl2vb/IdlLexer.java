package ralverio.idl2vb;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ralverio.util.CharToken;
import ralverio.util.EofToken;
import ralverio.util.IdentToken;
import ralverio.util.LineEndFilter;
import ralverio.util.NumberToken;
import ralverio.util.ObjectList;
import ralverio.util.ParseContext;
import ralverio.util.SourcePosition;
import ralverio.util.StringToken;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.Tokenizer;
import ralverio.util.TxtReadException;

/** The root scope; reads the definitions of an IDL file with its directives and included files,
  * and writes a VB class module for each struct and union.
**/
public class IdlLexer extends IdlScope {

	/** The IDL keywords of CORBA 2.3. */
	private static final String[] KEYWORDS = { "abstract", "any", "attribute", "boolean", "case",
		"char", "const", "context", "custom", "default", "double", "enum", "exception", "factory",
		"FALSE", "fixed", "float", "in", "inout", "interface", "long", "module", "native",
		"Object", "octet", "oneway", "out", "private", "public", "raises", "readonly", "sequence",
		"short", "string", "struct", "supports", "switch", "TRUE", "truncatable", "typedef",
		"unsigned", "union", "ValueBase", "valuetype", "void", "wchar", "wstring" };

	/** The file being read; an included file while it is read. */
	private Tokenizer source;
	private ParseContext context = new ParseContext();
	/** The repository-id prefix, set by `#pragma prefix'. */
	private String prefix = "";
	/** The declarations in order. */
	private ObjectList declarations = new ObjectList();

// constructors

	public IdlLexer(Tokenizer source) {
		super(new IdlIdentifier(null, source.getFileName(), new SourcePosition(source.getFileName())));
		this.source = source;
	}

// class methods

	/** Returns the IDL keyword that the name equals ignoring case, or null. */
	public static String findKeyword(String name) {
		for (int i = 0; i < KEYWORDS.length; i++) {
			if (KEYWORDS[i].equalsIgnoreCase(name)) {
				return KEYWORDS[i];
			}
		}
		return null;
	}

	/** Returns the keyword that an identifier token spells, in exact case if exact is true,
	  * else ignoring case; null for any other token. The keyword is the literal itself, so it
	  * can be compared with `=='.
	 **/
	public static String keywordOf(Token token, boolean exact) {
		if (!(token instanceof IdentToken)) {
			return null;
		}
		final String text = ((IdentToken)token).getText();
		final String keyword = findKeyword(text);
		return (exact && keyword != null && !keyword.equals(text)) ? null : keyword;
	}

	static boolean isChar(Token token, char c) {
		return (token instanceof CharToken) && ((CharToken)token).getCharacter() == c;
	}

	/** Reads the next token, which must be the character c. */
	static Token expect(char c, ParseContext context, TextSource src) throws TxtReadException {
		final Token token = context.nextToken(src);
		if (!isChar(token, c)) {
			throw new TxtReadException(token.getPosition(), "`" + c + "' expected");
		}
		return token;
	}

// instance methods

	public String getPrefix() {
		return prefix;
	}

	/** Records a declaration, in order, with the prefix in force where it is declared. */
	public void register(IdlIdentifier ident) throws TxtReadException {
		ident.assignPrefix(ident.getPosition());
		declarations.add(ident);
	}

	/** Reads the definitions to the end of the file. */
	public void parse() throws TxtReadException {
		readDefinitions(this);
	}

	/** Reads definitions, each ended by `;', up to the end of the file, or in a module up to
	  * the `}' that closes it.
	 **/
	private void readDefinitions(IdlScope scope) throws TxtReadException {
		while (true) {
			final Token token = context.nextToken(source);
			final String keyword = keywordOf(token, true);
			if (token.isEof()) {
				// At the end of an included file, reading goes on in the file that included it.
				final Tokenizer including = (Tokenizer)((EofToken)token).getSource();
				if (including == null && scope == this) {
					return;
				} else if (including == null) {
					throw new TxtReadException(token.getPosition(), "`}' expected");
				}
				source = including;
			} else if (isChar(token, '#') && token.isLineStart()) {
				readDirective(scope, token.getPosition());
			} else if (isChar(token, '}') && scope != this) {
				return;
			} else {
				if (keyword == "module") {
					final IdlScope module = new IdlScope(IdlIdentifier.declare(scope, context.nextToken(source)));
					scope.define(module);
					expect('{', context, source);
					readDefinitions(module);
				} else if (keyword == "struct" || keyword == "union" || keyword == "enum") {
					context.pushBack(token);
					TypeSpecParser.parseConstrTypeSpec(scope, context, source);
				} else if (keyword == "typedef") {
					// The new name comes first, then its type: `typedef Points sequence<Point>;'.
					IdlVbDelegate.create(null, scope, context, source);
				} else {
					throw new TxtReadException(token.getPosition(), "Definition expected");
				}
				expect(';', context, source);
			}
		}
	}

	/** Reads a directive to the end of its line: `#pragma prefix "p"', `#pragma ID name "id"',
	  * `#pragma version name 1.2', `#include "file"' or `#line N "file"'.
	 **/
	private void readDirective(IdlScope scope, SourcePosition where) throws TxtReadException {
		final ParseContext line = new ParseContext();
		final LineEndFilter filter = new LineEndFilter(source);
		final String directive = wordOf(line.nextToken(filter));
		final String pragma = directive.equals("pragma") ? wordOf(line.nextToken(filter)) : "";
		int lineNumber = 0;
		String lineFile = null;
		if (pragma.equals("prefix")) {
			prefix = readString(line, filter);
		} else if (pragma.equals("ID")) {
			scope.resolve(line, filter, false, false).setRepositoryId(where, readString(line, filter));
		} else if (pragma.equals("version")) {
			final IdlIdentifier ident = scope.resolve(line, filter, false, false);
			final String major = readDigits(line, filter);
			expect('.', line, filter);
			ident.setVersion(where, major + "." + readDigits(line, filter));
		} else if (directive.equals("include")) {
			// The file is found beside the including one; at its end reading comes back here.
			final File file = new File(new File(where.getFileName()).getParentFile(), readString(line, filter));
			source = new Tokenizer(file.getPath(), where, source);
		} else if (directive.equals("line")) {
			lineNumber = Integer.parseInt(readDigits(line, filter));
			final Token token = line.nextToken(filter);
			if (token instanceof StringToken) {
				lineFile = ((StringToken)token).getText();
			} else {
				line.pushBack(token);
			}
		} else {
			throw new TxtReadException(where, "Unknown directive");
		}
		final Token end = line.nextToken(filter);
		if (!end.isEof()) {
			throw new TxtReadException(end.getPosition(), "End of line expected");
		}
		if (directive.equals("line")) {
			// The line after the directive gets the number; the token that the filter gave back
			// to the tokenizer moves along with it.
			source.setPosition(source.getLine() + lineNumber - where.getLine() - 1, lineFile);
		}
	}

	private static String wordOf(Token token) {
		return (token instanceof IdentToken) ? ((IdentToken)token).getText() : "";
	}

	private static String readString(ParseContext line, TextSource filter) throws TxtReadException {
		final Token token = line.nextToken(filter);
		if (!(token instanceof StringToken) || ((StringToken)token).getSeparator() != '"') {
			throw new TxtReadException(token.getPosition(), "String expected");
		}
		return ((StringToken)token).getText();
	}

	private static String readDigits(ParseContext line, TextSource filter) throws TxtReadException {
		final Token token = line.nextToken(filter);
		if (!(token instanceof NumberToken)) {
			throw new TxtReadException(token.getPosition(), "Number expected");
		}
		return ((NumberToken)token).getDigits();
	}

	/** Writes the file `<scope prefix>.cls' into outDir for each struct and union, in order,
	  * and prints its name.
	 **/
	public void writeClasses(File outDir) throws IOException {
		outDir.mkdirs();
		final Object[] all = declarations.toArray();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof IdlStruct) {
				final IdlStruct struct = (IdlStruct)all[i];
				final File file = new File(outDir, struct.getScopePrefix() + ".cls");
				final VbClassWriter out = new VbClassWriter(new FileWriter(file));
				struct.writeClass(out);
				out.close();
				System.out.println(file.getPath());
			}
		}
	}

}
