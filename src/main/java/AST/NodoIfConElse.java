/*
 * Checks and generates an if with an else branch. It reuses the condition, then-branch and line
 * fields inherited from NodoIfSinElse and overrides both passes to add the else statement.
 */
package AST;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoIfConElse extends NodoIfSinElse{
	
	private NodoSentencia sentenciaElse;
	
	public NodoIfConElse(NodoExpresion condicion, NodoSentencia sentIf, NodoSentencia sentElse, int nroLinea) {
		super(condicion, sentIf, nroLinea);
		sentenciaElse=sentElse;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		condicion.setTS(TS);
		condicion.chequeoSentenciasNodo();
		if(!condicion.getTipoExp().equals("literalBoolean")) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la condicion de la sentencia If es distinto de literalBoolean \nError en la declaracion del If-Else de la linea "+lineaDeclaracionIf);
		}
		sentenciaIf.setTS(TS);
		sentenciaIf.chequeoSentenciasNodo();
		sentenciaElse.setTS(TS);
		sentenciaElse.chequeoSentenciasNodo();
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		condicion.setCOD(COD);
		condicion.generarCI();
		COD.GEN(".CODE");
		// One label number pairs lEndIf with lEndElse for this statement.
		String numlabel = COD.generarNumLabel();
		// When the condition is false, control branches to lEndIf, which starts the else part.
		COD.GEN("BF lEndIf"+numlabel+"_"+TS.getMetodoActual()+"_"+ TS.getClaseActual());
		sentenciaIf.setCOD(COD);
		sentenciaIf.generarCI();
		// After the then-branch runs, control jumps over the else part to lEndElse.
		COD.GEN("JUMP lEndElse"+numlabel+"_"+TS.getMetodoActual()+"_"+ TS.getClaseActual());
		COD.GEN("lEndIf"+numlabel+"_"+TS.getMetodoActual()+"_"+ TS.getClaseActual() +": NOP");
		sentenciaElse.setCOD(COD);
		sentenciaElse.generarCI();
		COD.GEN("lEndElse"+numlabel+"_"+TS.getMetodoActual()+"_"+ TS.getClaseActual()+": NOP");
	}	


}
