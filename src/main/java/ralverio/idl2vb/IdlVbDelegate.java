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
		IdlIdentifier id = IdlIdentifier.declare(scope, context.readName(source));
		// The type text follows the name in the source, so it is read only after readName has
		// consumed the name.
		IdlType type = IdlTypeFactory.create(owner, scope, context, source);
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
	public String describe() {
		return getPath().toString();
	}

	@Override
	public boolean isValid() {
		return delegate.isValid();
	}

	@Override
	public IdlType getOwner() {
		return delegate.getOwner();
	}

	@Override
	public String translateName(String name) {
		return delegate.translateName(name);
	}

	@Override
	public String formatFlag(boolean flag) {
		return delegate.formatFlag(flag);
	}

	@Override
	public boolean isEnabled() {
		return delegate.isEnabled();
	}

	@Override
	public void writeTo(VbClassWriter writer, String name) throws IOException {
		delegate.writeTo(writer, name);
	}

	@Override
	public void writeOutline(VbClassWriter writer, String name)
			throws IOException {
		delegate.writeOutline(writer, name);
	}

}
