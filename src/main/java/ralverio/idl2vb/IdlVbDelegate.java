package ralverio.idl2vb;

import java.io.IOException;

import ralverio.util.TxtReadException;
import ralverio.util.ParseContext;
import ralverio.util.TextSource;

/**
 * Named declaration that forwards type queries and output writing to its delegate.
 */
public class IdlVbDelegate extends AbstractNode implements IdlType {
	
	// Reads a name and its type, then registers the new declaration in the scope and its root.
	public static IdlVbDelegate create(IdlType owner, IdlScope scope,
			ParseContext context, TextSource source) throws TxtReadException {
		IdlIdentifier id = IdlIdentifier.declare(scope, context.nextToken(source));
		// The type text follows the name in the source, so it is read only after nextToken has
		// consumed the name.
		IdlType type = TypeSpecParser.parseConstrTypeSpec(scope, context, source);
		IdlVbDelegate ret = new IdlVbDelegate(id, type);
		// Defined in its own scope and also registered with the root.
		scope.define(ret);
		scope.getRoot().register(ret);
		return ret;
	}

	protected IdlVbDelegate(IdlIdentifier id, IdlType type) {
		super(id, type);
	}

	@Override
	public String getIdlName() {
		return getPath().toString();
	}

	@Override
	public boolean isBasic() {
		return delegate.isBasic();
	}

	@Override
	public IdlType asIdlType() {
		return delegate.asIdlType();
	}

	@Override
	public String cacheName(String name) {
		return delegate.cacheName(name);
	}

	@Override
	public String getVbTypeName(boolean local) {
		return delegate.getVbTypeName(local);
	}

	@Override
	public boolean isVariableLength() {
		return delegate.isVariableLength();
	}

	@Override
	public void emitRead(VbClassWriter writer, String name) throws IOException {
		delegate.emitRead(writer, name);
	}

	@Override
	public void emitWrite(VbClassWriter writer, String name)
			throws IOException {
		delegate.emitWrite(writer, name);
	}

}
