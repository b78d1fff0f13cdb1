package ralverio.idl2vb;

import ralverio.util.ParseContext;
import ralverio.util.TextSource;
import ralverio.util.Token;
import ralverio.util.TxtReadException;

/** Parser helper class; parses type specifications from the input source. */
public class TypeSpecParser {

// class methods

	 /** Tries to read a basic type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
	  * @param token1stChars	The keyword of the first token of the specification
	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @param allowNull	true, if the method should not throw an exception if it is
	  * 			called in a wrong situation (and returns null on such situations);
	  * 			false otherwise.
	  * @return An IDL type for one of the keywords `float', `double', `long', `long long',
	  * 			`long double', `unsigned short', `unsigned long', `unsigned long long',
	  * 			`short', `char', `wchar', `boolean', `octet', `any', `Object' or `ValueBase';
	  * 			null if allowNull is true and no base type was found.
	  * @throws TxtReadException if the input could not be parsed to a type specification
	 **/
	public static IdlType parseBaseTypeSpec(IdlScope scope, String token1stChars, ParseContext context, TextSource src, boolean allowNull) throws TxtReadException {
		final String KeyFloat = "float";
		// Keywords are compared by reference, not with equals(). A test matches only when
		// token1stChars is the same instance as the literal. Java interns string literals, so the
		// literal instance matches. A String built at run time with equal text would fail every
		// test here.
		if (token1stChars == KeyFloat) {
			// Callers push the first token back before calling, so this nextToken takes it again.
			// On success the keyword is consumed.
			return FloatType.newFloat(scope, context.nextToken(src).getPosition());
		} else {
			final String KeyDouble = "double";
			if (token1stChars == KeyDouble) {
				return FloatType.newDouble(scope, context.nextToken(src).getPosition());
			} else {
				final String KeyLong = "long";
				if (token1stChars == KeyLong) {
					// The second token is read straight from src, not through context. It is
					// returned with src.pushBack() when it does not extend the type, so in `long x`
					// the `x` is still the next token.
					final Token token1 = context.nextToken(src);
					// the following token decides between `long', `long long' and `long double'
					final String token2Chars = IdlLexer.keywordOf(src.nextToken(), true);
					if (token2Chars == KeyDouble) {
						return FloatType.newLongDouble(scope, token1.getPosition());
					} else {
						if (token2Chars == KeyLong) {
							return LongLongType.create(scope, token1.getPosition());
						} else {
							// Only one token was looked ahead, so a single unread puts the
							// position back right after `long`.
							src.pushBack();
							return LongType.create(scope, token1.getPosition());
						}
					}
				} else {
					final String KeyShort = "short";
					if (token1stChars == KeyShort) {
						return ShortType.create(scope, context.nextToken(src).getPosition());
					} else {
						final String KeyUnsigned = "unsigned";
						if (token1stChars == KeyUnsigned) {
							Token token1 = context.nextToken(src);
							// the token following `unsigned' is read
							Token token2 = src.nextToken();
							final String token2Chars = IdlLexer.keywordOf(token2, true);
							// Only `short` or `long` may follow `unsigned`. Anything else throws
							// even when allowNull is true, because `unsigned` has already been
							// consumed.
							if (token2Chars == KeyShort) {
								return ShortType.createUnsigned(scope, token1.getPosition());
							} else {
								if (token2Chars == KeyLong) {
									// the token following `unsigned long' is read
									Token token3 = src.nextToken();
									final String token3Chars = IdlLexer.keywordOf(token3, true);
									if (token3Chars == KeyLong) {
										return LongLongType.createUnsigned(scope, token1.getPosition());
									} else {
										// This is `unsigned long` with no second `long`. The
										// looked-ahead token is put back and the result is
										// unsigned long.
										src.pushBack();
										return LongType.createUnsigned(scope, token1.getPosition());
									}
								} // endIf is <long>
								else {
									// throws exception: `short', `long' or `long long' expected
									throw new TxtReadException(token2.getPosition(), "`short', `long' or `long long' expected");
								}
							}
						} // endIf is <unsigned>
						else {
							final String KeyChar = "char";
							if (token1stChars == KeyChar) {
								return CharType.create(scope, context.nextToken(src).getPosition());
							} else {
								final String KeyWChar = "wchar";
								if (token1stChars == KeyWChar) {
									return CharType.createWide(scope, context.nextToken(src).getPosition());
								} else {
									final String KeyBoolean = "boolean";
									if (token1stChars == KeyBoolean) {
										return BooleanType.create(scope, context.nextToken(src).getPosition());
									} else {
										final String KeyOctet = "octet";
										if (token1stChars == KeyOctet) {
											return OctetType.create(scope, context.nextToken(src).getPosition());
										} else {
											final String KeyAny = "any";
											if (token1stChars == KeyAny) {
												return AnyType.create(scope, context.nextToken(src).getPosition());
											} else {
												final String KeyObject = "Object";
												if (token1stChars == KeyObject) {
													return ObjectType.create(scope, context.nextToken(src).getPosition());
												} else {
													final String KeyValueBase = "ValueBase";
													if (token1stChars == KeyValueBase) {
														return ValueBaseType.create(scope, context.nextToken(src).getPosition());
													} // endIf is <ValueBase>
													// throws exception: general exception `<base_type_spec> expected'
													else if (!allowNull) {
														// The unmatched token is read here only to report
														// its position. With allowNull true it is left
														// pending, so the caller can try other alternatives
														// on it.
														final Token token1 = context.nextToken(src);
														throw new TxtReadException(token1.getPosition(), "<base_type_spec> expected");
													}
												} // endIf is <Object>
											} // endIf is <any>
										} // endIf is <octet>
									} // endIf is <boolean>
								} // endIf is <wchar>
							} // endIf is <char>
						} // endIf is <unsigned>
					} // endIf is <short>
				} // endIf is <long>
			} // endIf is <double>
		} // endIf is <float>
		// Reached only when allowNull is true and no keyword matched.
		return null;
	}
	 
	 /** Tries to read a parameter type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @param allowNull	true, if the method should not throw an exception if no
	  * 			type specification is found (and returns null in that case);
	  * 			false otherwise.
	  * @return An IDL type, which can be a base type, a string type or the type
	  * 			a given scoped name resolves to.
	  * @throws TxtReadException if the input could not be parsed to a type specification
	 **/
	public static IdlType parseParamTypeSpec(IdlScope scope, ParseContext context, TextSource src, boolean allowNull) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);
		// The keyword text is taken before pushBack, so every alternative below receives it. The
		// token itself stays pending for whichever parser claims it.
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// tries to parse a base type specification, i.e. possible tokens are:
		// `float', `double', or `unsigned', ...
		context.pushBack(token1);
		// allowNull is true so that a miss falls through to the next alternative instead of
		// throwing.
		final IdlType result1 = parseBaseTypeSpec(scope, token1Chars, context, src, true);
		if (result1 != null) {
			return result1;
		} else {
			// tries to parse a string type specification
			final StringTypeSpec result2 = StringTypeSpec.parse(scope, token1Chars, context, src, true);
			if (result2 != null) {
				return result2;
			} else {
				// tries to parse a scoped name of a type
				final IdlIdentifier result3 = scope.resolve(context, src, false, true);
				// A name that resolves to something other than a type is an error even when
				// allowNull is true. A second, chained message points at where that name is
				// defined.
				if (result3 != null) {
					if (result3 instanceof IdlType) {
						return (IdlType) result3;
					} else {
						// throws exception: general exception `Scoped name of an IDL type expected'
						final TxtReadException ex = new TxtReadException(token1.getPosition(), "Scoped name of an IDL type expected");
						ex.appendToChain(new TxtReadException(result3.getPosition(), "Position where the last identifier of the given scoped name is defined"));
						throw ex;
					}
				} else if (!allowNull) {
					// throws exception: general exception `parameter type specification expected'
					throw new TxtReadException(token1.getPosition(), "Parameter type specification expected");
				}
			}
		}
		return null;
	}
	
	/** Tries to read an operation type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @param allowNull	true, if the method should not throw an exception if no
	  * 			type specification is found (and returns null in that case);
	  * 			false otherwise.
	  * @return An IDL type, which can be a VoidType or any parameter type.
	  * @throws TxtReadException if the input could not be parsed to a type specification
	 **/
	public static IdlType parseOpTypeSpec(IdlScope scope, ParseContext context, TextSource src, boolean allowNull) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);
		
		// tries to parse keyword `void'
		final String keywVoid = "void";
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// `void` is tested before pushBack and is consumed here. parseParamTypeSpec has no case
		// for it, so only an operation result accepts it.
		if (token1Chars == keywVoid) {
			return VoidType.create(scope, token1.getPosition());
		}
		
		// tries to parse any parameter type specification
		context.pushBack(token1);
		// Every inner alternative runs with allowNull true. A miss comes back as null and is
		// reported here with the operation-level message.
		final IdlType result = parseParamTypeSpec(scope, context, src, true);
		if (result != null) {
			return result;
		} else if (!allowNull) {
			// throws exception: general exception `operation type specification expected'
			throw new TxtReadException(token1.getPosition(), "Operation type specification expected");
		}	
		return null;
	}
	
	/** Tries to read a constant type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @return An IDL type, which can be a constant base type, a string type or
	  * 			a constant type a given scoped name resolves to.
	  * @throws TxtReadException if the input stream does not let us
	  * 			parse anything
	 **/
	public static IdlType parseConstTypeSpec(IdlScope scope, ParseContext context, TextSource src) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// tries to parse a base type specification, i.e. possible tokens are:
		// `float', `double', or `unsigned', ...
		context.pushBack(token1);
		final IdlType result1 = parseBaseTypeSpec(scope, token1Chars, context, src, true);
		if (result1 != null) {		
			// interrupt if result1 is not a constant type
			if (result1.asIdlType() instanceof ConstantType) {
				return result1;
			} else {
				// throws exception: general exception `constant type specification expected'
				throw new TxtReadException(token1.getPosition(), "Constant type specification expected");
			}
		}
		// tries to parse a string type specification
		final StringTypeSpec result2 = StringTypeSpec.parse(scope, token1Chars, context, src, true);
		if (result2 != null) {
			return result2;
		}
		// tries to parse a scoped name of a constant type
		final IdlIdentifier result3 = scope.resolve(context, src, false, true);
		// There is no allowNull here, so a missing constant type always throws.
		if (result3 == null) {
			// throws exception: general exception `constant type specification expected'
			throw new TxtReadException(token1.getPosition(), "Constant type specification expected");
		} else if ((result3 instanceof IdlType) && (((IdlType) result3).asIdlType() instanceof ConstantType)) {
			return (IdlType) result3;
		} else {
			// throws exception: general exception `constant type specification expected'
			final TxtReadException ex = new TxtReadException(token1.getPosition(), "Constant type specification expected");
			ex.appendToChain(new TxtReadException(result3.getPosition(), "Position where the last identifier of the given scoped name is defined"));
			throw ex;
		}
	}
		
	 /** Tries to read a switch type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
 	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @return An IDL type, which can be a switchable base type or a switchable
	  * 			type a given scoped name resolves to.
	  * @throws TxtReadException if the input stream does not let us
	  * 			parse anything
	 **/
	public static IdlType parseSwitchTypeSpec(IdlScope scope, ParseContext context, TextSource src) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// tries to parse a base type specification, i.e. possible tokens are:
		// `float', `double', or `unsigned', ...
		context.pushBack(token1);
		final IdlType result1 = parseBaseTypeSpec(scope, token1Chars, context, src, true);
		// Strings and sequences are not tried for a switch type. Only base keywords and scoped
		// names can form one, and both must yield a SwitchableType.
		if (result1 != null) {
			// interrupt if result1 is not a switchable type
			if (result1.asIdlType() instanceof SwitchableType) {
				return result1;
			} else {
				// throws exception: general exception `switch type specification expected'
				throw new TxtReadException(token1.getPosition(), "Switch type specification expected");
			}
		}
		// tries to parse a scoped name of a switchable type
		final IdlIdentifier result2 = scope.resolve(context, src, false, true);
		if (result2 == null) {
			// throws exception: general exception `switch type specification expected'
			throw new TxtReadException(token1.getPosition(), "Switch type specification expected");
		} else if ((result2 instanceof IdlType) && (((IdlType) result2).asIdlType() instanceof SwitchableType)) {
			return (IdlType) result2;
		} else {
			// throws exception: general exception `switch type specification expected'
			final TxtReadException ex = new TxtReadException(token1.getPosition(), "Switch type specification expected");
			ex.appendToChain(new TxtReadException(result2.getPosition(), "Position where the last identifier of the given scoped name is defined"));
			throw ex;
		}
	}
	
	
	 /** Tries to read a type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @return An IDL type, which can be a base type, a sequence type, a string type
	  * 			or the type a given scoped name resolves to.
	  * @throws TxtReadException if the input stream does not let us
	  * 			parse anything
	 **/
	public static IdlType parseTypeSpec(IdlScope scope, ParseContext context, TextSource src) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// tries to parse a base type specification, i.e. possible tokens are:
		// `float', `double', or `unsigned', ...
		context.pushBack(token1);
		// The alternatives are tried in order: base keywords, sequence, string, then scoped-name
		// resolution. Each earlier parser gets allowNull true, so null means no match and the next
		// one is tried.
		final IdlType result1 = parseBaseTypeSpec(scope, token1Chars, context, src, true);
		if (result1 != null) {
			return result1;
		}
		// tries to parse a sequence type specification
		final SequenceTypeSpec result2 = SequenceTypeSpec.parse(scope, token1Chars, context, src, true);
		if (result2 != null) {
			return result2;
		}
		// tries to parse a string type specification
		final StringTypeSpec result3 = StringTypeSpec.parse(scope, token1Chars, context, src, true);
		if (result3 != null) {
			return result3;
		}
		// tries to parse a scoped name of a type
		final IdlIdentifier result4 = scope.resolve(context, src, false, true);
		// Name resolution is the last alternative, so a null here means nothing matched and the
		// method always throws.
		if (result4 == null) {
			// throws exception: general exception `type specification expected'
			throw new TxtReadException(token1.getPosition(), "Type specification expected");
		} else if (result4 instanceof IdlType) {
			return (IdlType) result4;
		} else {
			// throws exception: scoped name should describe a type
			final TxtReadException ex = new TxtReadException(token1.getPosition(), "Scoped name of an IDL type expected");
			ex.appendToChain(new TxtReadException(result4.getPosition(), "Position where the last identifier of the given scoped name is defined"));
			throw ex;
		}		
	}

	
	 /** Tries to read a constructed type specification from the input source.
	  * @param scope	The scope that should resolve the identifiers of the type
  	  * @param context	The parse context from where we pull tokens, parsing errors, etc.
	  * @param src	The input source to read from (has a different position while beeing in front of
	  * 			the method as behind it)
	  * @return An IDL type, which can be:
	  * <ul>
	  * 	<li>an IdlStruct,</li>
	  * 	<li>an IdlUnion,</li>
	  * 	<li>an EnumType or</li>
	  * 	<li>any type read by parseTypeSpec.</li>
	  * </ul>
	  * @throws TxtReadException if the input stream does not let us
	  * 			parse anything
	 **/
	public static IdlType parseConstrTypeSpec(IdlScope scope, ParseContext context, TextSource src) throws TxtReadException {
		// 1st token is read
		final Token token1 = context.nextToken(src);		
		// `struct`, `union` and `enum` are consumed here. The token after the keyword is handed to
		// that type's own parser.
		final String token1Chars = IdlLexer.keywordOf(token1, true);
		// tries to parse a struct type specification
		final String keywStruct = "struct";
		if (token1Chars == keywStruct) {
			final IdlStruct result1 = IdlStruct.parse(scope, context.nextToken(src), src);
			// The token returned by findEnd is pushed back, so the caller reads it next.
			context.pushBack(result1.findEnd(src));
			return result1;
		} else {
			// tries to parse a union type specification
			final String keywUnion = "union";
			if (token1Chars == keywUnion) {
				final IdlUnion result2 = IdlUnion.parse(scope, context.nextToken(src), src);
				context.pushBack(result2.findEnd(src));
				return result2;
			} else {				
				// tries to parse an enum type specification
				final String keywEnum = "enum";
				if (token1Chars == keywEnum) {
					// EnumType.parse gets no src. Only findEnd reads further from it before the
					// pushBack.
					final EnumType result3 = EnumType.parse(scope, context.nextToken(src));
					context.pushBack(result3.findEnd(src));
					return result3;
				} else {
					// tries to parse any type specification
					context.pushBack(token1);
					return parseTypeSpec(scope, context, src);
				}
			}
		}
	}

}
