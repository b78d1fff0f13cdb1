package ralverio.idl2vb;

/** Marks an IDL constant type that can be used as a union switch type.
**/
public interface SwitchableType extends ConstantType {
	// this interface has no methods
}
