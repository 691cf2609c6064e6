/*
 * Class type whose name is its token's lexeme, that is, the class name.
 */
package TablaSimbolos;

import AnalizadorLexico.Token;

public class TipoClase extends Tipo {

	public TipoClase(Token tok) {
		super(tok);
	}

	@Override
	public String getNombreTipo() {
		return token.getLexema();
	}
}
