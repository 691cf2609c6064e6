package TablaSimbolos;

import AnalizadorLexico.Token;

/**
 * Base type that keeps its declaring token; subclasses supply the name used in type comparisons.
 */
public abstract class Tipo {

	protected Token token;

	public Tipo(Token tok) {
		token = tok;
	}

	public abstract String getNombreTipo();
}
