/*
 * Handles a return with an expression: it is rejected in void methods and constructors, the
 * expression is checked, and its type must conform to the declared return type. The generated code
 * pushes the value, stores it in the result slot, then runs the plain return epilogue.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoReturnExp extends NodoReturn {

	private NodoExpresion expresion;

	public NodoReturnExp(Token tok, NodoExpresion exp) {
		super(tok);
		expresion = exp;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		if (retornaVoid()) {
			throw new ExcepcionSemantica("Error Semantico: El metodo void o constructor '" + getTS().getMetodoActual() + "' de la clase '" + getTS().getClaseActual()
					+ "' no puede retornar una expresion.\nError en la linea " + tokenReturn.getLinea());
		}
		expresion.setTS(TS);
		expresion.chequeoSentenciasNodo();
		// The return type is not null here, because retornaVoid returned false above.
		String tipoRetorno = metodoActual().getTipoRetorno().getNombreTipo();
		if (!getTS().controlConformidadTipos(expresion.getTipoExp(), tipoRetorno)) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion retornada -" + expresion.getTipoExp() + "- no es conforme con el tipo de retorno -"
					+ tipoRetorno + "- del metodo '" + getTS().getMetodoActual() + "' de la clase '" + getTS().getClaseActual() + "'.\nError en la linea " + tokenReturn.getLinea());
		}
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		expresion.setCOD(COD);
		expresion.generarCI();
		COD.GEN(".CODE");
		// The result slot lies past the arguments: with 2 formal arguments the value goes to STORE
		// 6, and the epilogue then emits RET 3 for the arguments and this.
		COD.GEN("STORE", metodoActual().getTablaArgsFormales().size() + 4, "Se guarda el valor retornado en el lugar del resultado");
		super.generarCI();
	}
}
