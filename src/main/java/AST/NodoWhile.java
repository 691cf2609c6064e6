/*
 * A while loop: the condition must have type literalBoolean, then the body is checked. The code is
 * a condition label, the condition, a BF to the end label when the condition is false, the body,
 * and a jump back to the condition.
 */
package AST;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoWhile extends NodoSentencia {

	private NodoExpresion condicion;
	private NodoSentencia sentencia;
	private int lineaDeclaracionWhile;

	public NodoWhile(NodoExpresion cond, NodoSentencia sent, int nroLinea) {
		condicion = cond;
		sentencia = sent;
		lineaDeclaracionWhile = nroLinea;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		condicion.setTS(TS);
		condicion.chequeoSentenciasNodo();
		if (!condicion.getTipoExp().equals("literalBoolean")) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la condicion de la sentencia While es distinto de literalBoolean. \nError en la declaracion del While de la linea " + lineaDeclaracionWhile);
		}
		sentencia.setTS(TS);
		sentencia.chequeoSentenciasNodo();
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		// Labels join the generator's counter with the method and class names so that each loop,
		// nested ones included, gets its own labels; with counter 4 in method m of class A they
		// are lCondWhile4_m_A and lEndWhile4_m_A.
		String numlabel = COD.generarNumLabel();
		COD.GEN(".CODE");
		COD.GEN("lCondWhile" + numlabel + "_" + TS.getMetodoActual() + "_" + TS.getClaseActual() + ": NOP");
		condicion.setCOD(COD);
		condicion.generarCI();
		COD.GEN("BF lEndWhile" + numlabel + "_" + TS.getMetodoActual() + "_" + TS.getClaseActual());
		sentencia.setCOD(COD);
		sentencia.generarCI();
		COD.GEN("JUMP lCondWhile" + numlabel + "_" + TS.getMetodoActual() + "_" + TS.getClaseActual());
		COD.GEN("lEndWhile" + numlabel + "_" + TS.getMetodoActual() + "_" + TS.getClaseActual() + ": NOP");
	}
}
