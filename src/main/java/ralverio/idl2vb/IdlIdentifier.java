/*
 * Holds one parsed IDL name with its enclosing scope, source position, lower-cased lookup key, and
 * optional repository ID, prefix and version. The token constructor checks that the token is a
 * usable identifier, and declare also rejects a name already defined in the given scope. Scoped
 * names such as A::B are linked through next by addSibling. getPath and getRepositoryId walk up
 * the scope chain, and the repository ID is built as "IDL:prefix/A/B:version" unless an explicit
 * ID was set.
 */
package ralverio.idl2vb;

import ralverio.util.TxtReadException;
import ralverio.util.SourcePosition;
import ralverio.util.IdentToken;
import ralverio.util.Token;

public class IdlIdentifier {
    private IdlScope    scope;
    private String      rawName;
    private SourcePosition     position;
    private String      lowerName;
    private IdlIdentifier next;
    private String      repositoryId;
    private String      prefix;
    private String      version;            // behind the `:'


    /**
     * Reads a new identifer at the current position that is
     * not yet been used in the given scope.
     * @return  The new identifier.
     * @exception TxtReadException  The next token is no identifier or
     * the identifier is already known in the scope.
     */
    public static IdlIdentifier declare(IdlScope scope, Token token)
	    throws TxtReadException {
	IdlIdentifier newOne = new IdlIdentifier(scope, token);
	// Only this scope is searched (parents false), so shadowing a name from an outer scope is
	// allowed; lookup itself throws when a defined name differs only in case.
	IdlIdentifier oldOne = scope.lookup(newOne, false);
	if (oldOne != null) {
	    TxtReadException ce = new TxtReadException(newOne.getPosition(),
		"IDL identifier `" + oldOne.getName() +"' redefined after use");
	    ce.appendToChain(
		new TxtReadException(oldOne.getPosition(),
				     "Position of the first identifier definition"));
	    throw(ce);
	}
	return(newOne);
    }


    /*
     * Creates a new identifer.
     */
    protected IdlIdentifier(IdlScope scope, String rawName,
			    SourcePosition  position) {
	this.scope  = scope;
	this.rawName  = rawName;
	this.position = position;
	// The key comes from getName, so one leading escape underscore is dropped first: "_Foo"
	// becomes "foo", matching a plain "Foo" case-insensitively.
	lowerName  = getName().toLowerCase();
    }


    /**
     * Reads an new identifer at the current position.
     * @exception TxtReadException  The next token is no identifier.
     */
    public IdlIdentifier(IdlScope scope, Token first) throws TxtReadException {
	this.scope = scope;
	if (!(first instanceof IdentToken)) {
	    throw new TxtReadException(first.getPosition(), "IDL identifier expected");
	}
	rawName  = ((IdentToken)first).getText();
	position = first.getPosition();
	lowerName = getName().toLowerCase();
	// After stripping one underscore, a name must not be empty or start with another one: "_"
	// gives "" and "__x" gives "_x", and both are rejected.
	if (lowerName.length() == 0 || lowerName.charAt(0) == '_') {
	    throw new TxtReadException(first.getPosition(), "IDL identifier expected");
	}

	// The keyword check gets the raw text, including any leading underscore.
	String keyword = IdlLexer.findKeyword(rawName);
	if (keyword != null) {
	    throw new TxtReadException(first.getPosition(),
		"IDL identifier `" + rawName +
		"' collides with the keyword `" + keyword + "'");
	}
    }


    public IdlScope getScope() {
	return(scope);
    }

    /** 
     * Returns the nearest enclosing IdlLexer scope,
     * maybe this object itself.
     */
    public IdlLexer getRoot() {
	// The search starts at the enclosing scope, not at this object.
	IdlIdentifier enclosing = scope;
	while (enclosing != null) {
	    if (enclosing instanceof IdlLexer) {
		return((IdlLexer)enclosing);
	    }
	    enclosing = enclosing.getScope();
	}
	// When no enclosing scope is an IdlLexer, this object is taken as the root, so it must then
	// itself be an IdlLexer.
	return((IdlLexer)this);
    }


    public String getRawName() {
        return(rawName);
    }


    /** 
     * Returns a usable name.
     */
    public String getName() {
        if (rawName.charAt(0) == '_') {
	    return(rawName.substring(1));
	} else {
	    return(rawName);
        }
    }


    public String getLowerName() {
        return(lowerName);
    }


    public SourcePosition getPosition() {
        return(position);
    }


    public IdlIdentifier getNext() {
	return(next);
    }


    /**
     * Walks to the end of the chain, so each append costs one step per existing link and keeps the
     * order of reading.
     */
    public void addSibling(IdlIdentifier newNext) {
	IdlIdentifier last = this;
	while (last.next != null) {
	    last = last.next;
	}
	last.next = newNext;
    }


    public String toString() {
	return(getRawName());
    }


    public StringBuffer getPath() {
	// The root contributes an empty buffer, so with root, A and B the path of B is "::A::B".
	if (scope == null) {
	    return(new StringBuffer());
	}
	StringBuffer buf = scope.getPath();
	buf.append("::");
	buf.append(getName());
	return(buf);
    }


    protected void assignPrefix(SourcePosition position) throws TxtReadException {
	// The first call fixes the prefix from the root's current one. Later calls, for a
	// forward-declared name, must find the same prefix.
	if (prefix == null) {
	    prefix = getRoot().getPrefix();
	} else if (!prefix.equals(getRoot().getPrefix())) {
	    TxtReadException ce = new TxtReadException(position,
		    "Attempt to assign a different prefix to a forward-declared identifier");
	    ce.appendToChain(
		    new TxtReadException(getPosition(),
					 "Position of the first identifier definition"));
	    throw(ce);
	}
    }


    protected void appendPath(StringBuffer sb) {
	// The root and its direct children add no separator, so with root, A and B this gives "A/B".
	if (scope == null)  return;		// skip the root
	if (scope.getScope() != null) {
	    scope.appendPath(sb);		// do not append "::"
	    sb.append("/");
	}
	sb.append(getName());
    }


    public void setVersion(SourcePosition position, String version)
					throws TxtReadException {
	// A version is refused once an explicit repository ID has been set, because that ID already
	// carries everything.
	if (repositoryId != null || this.version != null) {
	    throw(new TxtReadException(position, 
		"Attempt to assign a version to the same IDL construct a second time."));
	}
	this.version = version;
    }


    public void setRepositoryId(SourcePosition position, String repId)
					throws TxtReadException {
	if (this.repositoryId != null) {
	    throw(new TxtReadException(position, 
		"Attempt to assign a repository ID to the same IDL construct a second time."));
	}
	this.repositoryId = repId;
    }


    public String getRepositoryId() {
	if (repositoryId != null)  return(repositoryId);
	/* else */
	StringBuffer sb = new StringBuffer("IDL:");
	if (prefix != null && prefix.length() != 0) {
	    sb.append(prefix);
	    sb.append("/");
	}
	appendPath(sb);						// does not prepend "::"
	sb.append(":");
	sb.append((version == null) ? "1.0" : version);
	return(sb.toString());
    }

}
