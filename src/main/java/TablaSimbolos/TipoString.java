/*
 * String type, named "literalString" in type comparisons.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoString extends TipoPrimitivo {

	public TipoString(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return "literalString";
	}
}
