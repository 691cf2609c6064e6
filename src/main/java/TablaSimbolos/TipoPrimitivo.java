/*
 * Common base of the boolean, character, integer and String types.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public abstract class TipoPrimitivo extends Tipo {

	public TipoPrimitivo(Token tok) {
		super(tok);
	}
}
