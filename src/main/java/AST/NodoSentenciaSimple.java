/*
 * An expression used as a statement; the expression's type becomes the statement's type.
 */
package AST;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoSentenciaSimple extends NodoSentencia {

	private NodoExpresion expresion;

	public NodoSentenciaSimple(NodoExpresion exp) {
		expresion = exp;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		expresion.setTS(TS);
		expresion.chequeoSentenciasNodo();
		setTipoSent(expresion.getTipoExp());
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		expresion.setCOD(COD);
		expresion.generarCI();
		// A non-void expression leaves its value on the stack, so a POP follows it; only
		// literalVoid expressions skip the POP.
		if (!expresion.getTipoExp().equals("literalVoid")) {
			COD.GEN(".CODE");
			COD.GEN("POP", "Se descarta el valor de la expresion de la sentencia simple");
		}
	}
}
