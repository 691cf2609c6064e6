/*
 * Boolean type; its name "literalBoolean" is the one while conditions are compared against.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoBoolean extends TipoPrimitivo {

	public TipoBoolean(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return "literalBoolean";
	}
}
