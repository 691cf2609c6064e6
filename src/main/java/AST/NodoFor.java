/*
 * Checks a for loop and emits stack-machine code for it. The semantic pass gives the symbol table
 * to the four children, checks the initialization, and requires the condition to be
 * literalBoolean. It then checks the increment against the initialized variable's type and checks
 * the body last. Code generation emits the initialization, a condition label, a BF to an end
 * label, the body and the increment. It stores the increment's value back into the initialized
 * variable and jumps back to the condition.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoFor  extends NodoSentencia{

	private NodoAsignacion inicializacion;
	private NodoExpresion condicion;
	private NodoExpresion incremento;
	private NodoSentencia sentencia;
	/**
	 * Source line of the for, used only in error messages.
	 */
	private int lineaDeclaracionFor;
	
	public NodoFor(NodoAsignacion ini, NodoExpresion cond, NodoExpresion inc, NodoSentencia sent, int nroLinea) {
		inicializacion=ini;
		condicion=cond;
		incremento=inc;
		sentencia=sent;
		lineaDeclaracionFor=nroLinea;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		// All four children get the table before any check, because their checks read it through
		// getTS.
		inicializacion.setTS(TS);
		condicion.setTS(TS);
		incremento.setTS(TS);
		sentencia.setTS(TS);
		
		inicializacion.chequeoSentenciasNodo();
		condicion.chequeoSentenciasNodo();
		// Types are compared as strings, so any type name other than literalBoolean is rejected.
		if(!condicion.getTipoExp().equals("literalBoolean")) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion condicion de la sentencia For es distinto de literalBoolean. \nError en la declaracion del For de la linea "+lineaDeclaracionFor);
		}
		
		incremento.chequeoSentenciasNodo();
		// This must follow incremento's check, because controlTipos reads the expression type that
		// the check sets.
		controlTipos();
		sentencia.chequeoSentenciasNodo();
	}
	
	public void controlTipos() throws ExcepcionSemantica {
		// The increment's type is passed first and the assignment's type second, so conformity is
		// tested in that direction.
		if(!getTS().controlConformidadTipos(incremento.getTipoExp(),inicializacion.getTipoSent())) {
			throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion incremento realizado en la sentencia For no se corresponde con el tipo de la sentencia asignacion "
					+ "\nError en la declaracion del For de la linea " + lineaDeclaracionFor);
		}
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {

		COD.GEN(".CODE");
		// One number names both the condition and end labels, and adding method and class names
		// keeps the labels apart across methods.
		String numlabel = COD.generarNumLabel();
		inicializacion.setCOD(COD);
		inicializacion.generarCI();
		
		COD.GEN("lCondFor" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual()+ ": NOP");
		condicion.setCOD(COD);
		condicion.generarCI();
		
		// BF consumes the condition's value and leaves the loop when it is false.
		COD.GEN("BF lEndFor" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual());
		sentencia.setCOD(COD);
		sentencia.generarCI();
		incremento.setCOD(COD);
		incremento.generarCI();
		
		// Devuelvo el valor de la expresion de incremento a la variable que inicialice
		Token ladoIzq = inicializacion.idLadoIzquierdo();
		// The target is resolved in the same order as NodoId: local variable first, then formal
		// argument, then instance variable, so a local hides a parameter of the same name.
		if (getTS().esVarLocal(getTS().getClaseActual(), getTS().getMetodoActual(), ladoIzq.getLexema())) {
			int offsetVarLocal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).
					getTablaVarsLocales().get(ladoIzq.getLexema()).getOffset();
			COD.GEN("STORE", offsetVarLocal, "Asignacion con lado izquierdo: variable local del metodo '"+ladoIzq.getLexema()+"'");
		} else if (getTS().esArgFormal(getTS().getClaseActual(), getTS().getMetodoActual(), ladoIzq.getLexema())) {
			int offsetArgFormal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).
					getTablaArgsFormales().get(ladoIzq.getLexema()).getOffset();
			// Formal argument offsets are shifted by 3, matching the LOAD in NodoId.
			COD.GEN("STORE", offsetArgFormal+3,"Asignacion con lado izquierdo: par\ufffdmetro '"+ladoIzq.getLexema()+"'");
		} else if (getTS().esVarInstancia(getTS().getClaseActual(), ladoIzq.getLexema())) {
			COD.GEN("LOAD", 3, "Apilamos this - Asignacion lado izquierdo variable de instancia");
			// After LOAD 3, this sits above the increment value; SWAP reorders them for STOREREF.
			COD.GEN("SWAP", "Invertimos orden dado que STOREREF usa los parametros en orden inverso (CIR, valor) - Asignacion variable de instancia");
			int offsetVarInst = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaVarsInstancia().get(ladoIzq.getLexema()).getOffset();
			COD.GEN("STOREREF", offsetVarInst, "Asignacion con lado izquierdo: variable de instancia '"+ladoIzq.getLexema()+"'");
		}
		// Hago un Jump para que vuelva a chequear la condicion
		COD.GEN("JUMP lCondFor" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual());
		// This is the label BF targets when the condition fails.
		COD.GEN("lEndFor" + numlabel +"_" + TS.getMetodoActual() + "_" + TS.getClaseActual()+ ": NOP");
	}	



}
