package ralverio.idl2vb;

import java.io.IOException;
import java.util.Hashtable;

import ralverio.util.TxtReadException;
import ralverio.util.CharToken;
import ralverio.util.IdentToken;
import ralverio.util.Token;
import ralverio.util.TextSource;
import ralverio.util.ParseContext;

/**
 * Scopes where identifiers are defined in.
 */
public class IdlScope extends IdlIdentifier {
    private Hashtable definitions = new Hashtable();
    private String cachedScope;


    public IdlScope(IdlIdentifier ident) {
	super(ident.getScope(), ident.getRawName(), ident.getPosition());
    }

    /**
     * Returns the definition for an identifier.
     * @param ident  This is the identifier to search.
     * @param parents  If true, the parent scopes are searched, too.
     * @return  The definition, or <code>null</code>.
     * @exception TxtReadException  The name equals an already known name,
     * but the case differs.
     */
    public IdlIdentifier lookup(IdlIdentifier ident, boolean parents)
					throws TxtReadException {
	String lowerName = ident.getLowerName();
	// Keys are lower-case, so two names that differ only in case share one entry. Such a mismatch
	// throws instead of returning the entry.
	IdlIdentifier def = (IdlIdentifier)definitions.get(lowerName);
	if (def != null) {
	    if (!def.getName().equals(ident.getName())) {
		TxtReadException ce = new TxtReadException(ident.getPosition(),
		"IDL identifier is `" + def.getName() + "' not `" + ident.getName() + "'");
		ce.appendToChain(
		    new TxtReadException(def.getPosition(),
			"Position of the first identifier definition"));
		throw(ce);
	    }
	    return(def);
	} else if (parents && getScope() != null) {
	    return(getScope().lookup(ident, parents));
	} else {
	    return(null);
	}
    }


    public void define(IdlIdentifier ident) throws TxtReadException {
	// An existing entry with the same lower-case name is replaced without error.
	definitions.put(ident.getLowerName(), ident);
    }


    /**
     * Only two adjacent colons count as "::". With needed false, a lone colon and the token after
     * it are given back and false is returned. With needed true, a lone colon throws.
     */
    private boolean consumeScopeOperator(ParseContext pc,
	    TextSource src, boolean needed) throws TxtReadException {
	Token op = pc.nextToken(src);
	if ((op instanceof CharToken) &&
		((CharToken)op).getCharacter() == ':') {
	    Token colon = src.nextToken();
	    if (colon.hasSpaceBefore()
		    || !(colon instanceof CharToken)
		    || ((CharToken)colon).getCharacter() != ':') {
		if (needed) {
		    throw(new TxtReadException(colon.getPosition(), "\"::\" expected"));
		}
		// give back the second token and the single colon
		src.pushBack();
		pc.pushBack(op);
		return(false);
	    }
	    return(true);
	} else {
	    pc.pushBack(op);
	    return(false);
	}
    }


    /**
     * Resolves an import / export reference.
     * The readed identifier must be known, otherwise an exception
     * is thrown.
     */
    public IdlIdentifier resolve(ParseContext pc, TextSource src,
	    boolean needScopes, boolean identOnly) throws TxtReadException {
	Token first;
	IdlScope startScope = null;

	// A leading "::" anchors the lookup at the outermost scope.
	if (consumeScopeOperator(pc, src, needScopes)) {
	    IdlScope p = this;
	    while (p.getScope() != null) {
		p = p.getScope();
	    }
	    startScope = p;
	    first = src.nextToken();
	} else {
	    first = pc.nextToken(src);
	    // In this case a non-identifier token is given back and null is returned.
	    if (identOnly && !(first instanceof IdentToken)) {
		pc.pushBack(first);
		return(null);
	    }
	}

	IdlIdentifier ident = new IdlIdentifier(this, first);
	while (consumeScopeOperator(pc, src, needScopes)) {
	    ident.addSibling(new IdlIdentifier(this, src.nextToken()));
	}

	IdlIdentifier def;
	if (startScope == null) {
	    def = lookup(ident, false);
	    if (def == null) {
		// A name found in a parent is also entered into this scope. A later declare of the same
		// name here then fails as "redefined after use".
		def = lookup(ident, true);
		if (def != null) {
		    /* in an other scope than using a scope first, all
		     * identifiers must be defined before he is used.
		     */
		    define(def);
		}
	    }
	} else {
	    def = startScope.lookup(ident, false);
	}
	// Each component except the last must resolve to an IdlScope. The next component is looked up
	// only in that scope, never in its parents.
	while (true) {
	    if (def == null) {
		throw(new TxtReadException(ident.getPosition(),
				"Definition of identifier `" + ident.getName() +
				"' not found"));
	    } else if (ident.getNext() == null) {
		return(def);
	    } else if (!(def instanceof IdlScope)) {
		TxtReadException e = new TxtReadException(ident.getPosition(),
			"Definition of identifier `" + ident.getName() +
			"' forms no scope");
		e.appendToChain(new TxtReadException(def.getPosition(),
			"Position of the identifier definition"));
		throw(e);
	    } else {
		ident = (IdlIdentifier)ident.getNext();
		def = ((IdlScope)def).lookup(ident, false);
	    }
	}
    }


    /**
     * Returns a currently valid name the scope.
     * @return  The valid name for the scope, if the scope is
     * open in a form that makes the `name' the best choice.
     */
    public String cacheName(String name) {
	// The first call stores name and returns null. Later calls return that first name and ignore
	// their argument.
	if (this.cachedScope != null)  return(this.cachedScope);
	this.cachedScope = name;
	return(null);
    }


    public String getScopePrefix() {
	// This shares cachedScope with cacheName, so whichever sets it first wins. Names are joined
	// without a separator: M, then I, gives "MI".
	if (cachedScope == null) {
	    if (getScope() == null) {
		return("");
	    }
	    String scope = getScope().getScopePrefix();
	    cachedScope = scope + getName();
	}
	return(cachedScope);
    }


    public void writeDoc(VbClassWriter out, String ifOrCl)
			throws IOException {
	out.writeLine();
	// The leading "'" makes this line a VB comment.
	out.writeLine("'" + ifOrCl + " " + getPath().toString());
	out.declareTypeId(getRepositoryId());
    }
}
