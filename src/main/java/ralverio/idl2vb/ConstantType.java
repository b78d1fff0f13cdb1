package ralverio.idl2vb;

import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.TxtReadException;

/** An IDL type whose values can be written as constants.
**/
public interface ConstantType extends IdlType {

	/** Reads a constant of this type; throws when the constant does not match the type. */
	public ConstantValue parseConstant(IdlScope scope, ParseContext ctx, TextSource src) throws TxtReadException;

}
