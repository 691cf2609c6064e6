/*
 * Handles a return without expression: it checks that the current method is void or a constructor,
 * then emits the method epilogue. Both steps find the current method's entry in the symbol table
 * through the current class and method names, and NodoReturnExp reuses both helpers.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.EntradaMetCtor;

public class NodoReturn extends NodoSentencia {

	protected Token tokenReturn;

	public NodoReturn(Token tok) {
		tokenReturn = tok;
	}

	protected EntradaMetCtor metodoActual() {
		return getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual());
	}

	// Un constructor no tiene tipo de retorno: se trata como un metodo void.
	protected boolean retornaVoid() {
		return metodoActual().getTipoRetorno() == null || metodoActual().getTipoRetorno().getNombreTipo().equals("literalVoid");
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		if (!retornaVoid()) {
			throw new ExcepcionSemantica("Error Semantico: La sentencia return sin expresion solo puede usarse en un metodo void o en un constructor, \npero el metodo '"
					+ getTS().getMetodoActual() + "' de la clase '" + getTS().getClaseActual() + "' retorna " + metodoActual().getTipoRetorno().getNombreTipo()
					+ ".\nError en la linea " + tokenReturn.getLinea());
		}
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		// The epilogue frees the locals, restores the caller's frame pointer, then RET pops the
		// arguments plus one for this; with 2 arguments and 3 locals it emits FMEM 3, STOREFP, RET
		// 3.
		int cantVarsLocales = metodoActual().getTablaVarsLocales().size();
		COD.GEN(".CODE");
		COD.GEN("FMEM", cantVarsLocales, "Return: se liberan las variables locales del metodo '" + getTS().getMetodoActual() + "'");
		COD.GEN("STOREFP", "Return: se restaura el FP del llamador");
		COD.GEN("RET", metodoActual().getTablaArgsFormales().size() + 1, "Return: se liberan los argumentos y el this");
	}
}
