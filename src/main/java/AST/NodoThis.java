/*
 * The this expression has the current class as its type and is rejected inside static methods,
 * which have no receiver. Its code pushes the receiver from frame offset 3.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoThis extends NodoPrimario {

	private Token tokenThis;

	public NodoThis(Token tok) {
		tokenThis = tok;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		if (getTS().esEstatico(getTS().getClaseActual(), getTS().getMetodoActual())) {
			throw new ExcepcionSemantica("Error Semantico: El metodo estatico '" + getTS().getMetodoActual() + "' de la clase '" + getTS().getClaseActual()
					+ "' intento utilizar 'this'.\nError en la linea " + tokenThis.getLinea());
		}
		setTipoExp(getTS().getClaseActual());
	}

	@Override
	public void generarCI() {
		COD.GEN(".CODE");
		COD.GEN("LOAD", 3, "Se apila this");
	}
}
