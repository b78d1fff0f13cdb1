package ralverio.idl2vb;

/** A declared name that stands for an IDL type.
**/
public abstract class AbstractNode extends IdlScope {

	/** The type that the name stands for. */
	protected IdlType delegate;

	protected AbstractNode(IdlIdentifier id, IdlType type) {
		super(id);
		delegate = type;
	}

}
