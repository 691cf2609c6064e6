/*
 * Character type, named "literalCaracter" in type comparisons whatever its token.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoCaracter extends TipoPrimitivo {

	public TipoCaracter(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return "literalCaracter";
	}
}
