/*
 * Checks and generates an if without else. The condition must be typed literalBoolean before the
 * body is checked. In code, the condition's value feeds a BF that skips the body to an end label.
 */
package AST;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoIfSinElse extends NodoSentencia{
	/**
	 * These fields are public so NodoIfConElse can read them directly.
	 */
	public NodoExpresion condicion;
	public NodoSentencia sentenciaIf;
	public int lineaDeclaracionIf;
	
	public NodoIfSinElse(NodoExpresion cond, NodoSentencia sent, int nroLinea) {
		condicion=cond;
		sentenciaIf=sent;
		lineaDeclaracionIf=nroLinea;
		
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {

		condicion.setTS(TS);
		condicion.chequeoSentenciasNodo();
		if(!condicion.getTipoExp().equals("literalBoolean")) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la condicion de la sentencia If es distinto de literalBoolean . \nError en la declaracion del If de la linea "+lineaDeclaracionIf);
		}
		sentenciaIf.setTS(TS);
		sentenciaIf.chequeoSentenciasNodo();
		
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		condicion.setCOD(COD);
		condicion.generarCI();
		// The label is suffixed with method and class names, so equal numbers in different methods
		// stay distinct.
		String numlabel = COD.generarNumLabel();
		COD.GEN(".CODE");
		// When the condition is false, control skips the body.
		COD.GEN("BF lEndIfSinElse" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual());
		sentenciaIf.setCOD(COD);
		sentenciaIf.generarCI();
		COD.GEN("lEndIfSinElse" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual()+ ": NOP");
	}	


}
