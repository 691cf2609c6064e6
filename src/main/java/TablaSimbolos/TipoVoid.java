/*
 * Void type; the name "literalVoid" marks void methods and void expressions.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoVoid extends Tipo {

	public TipoVoid(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return "literalVoid";
	}
}
