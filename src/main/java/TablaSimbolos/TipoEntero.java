/*
 * Integer type, named "literalEntero" in type comparisons.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoEntero extends TipoPrimitivo {

	public TipoEntero(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return "literalEntero";
	}
}
