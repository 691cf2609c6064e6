/*
 * Checks and compiles an assignment whose left side is an identifier token and whose right side is
 * an expression node. chequeoSentenciasNodo hands the symbol table to the right side, looks up the
 * identifier's type, checks the right side, and requires the right side's type to conform to the
 * left's. generarCI emits the right side's code and then a store chosen by where the identifier is
 * declared. The symbol table must be set before checking, and the code generator must be set
 * before generating.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.EntradaArgFormal;
import TablaSimbolos.EntradaAtributo;
import TablaSimbolos.EntradaMetCtor;
import TablaSimbolos.EntradaVarLocal;

public class NodoAsignacion extends NodoSentencia{
	private Token ladoIzq;
	private NodoExpresion ladoDer;
	
	public NodoAsignacion(Token id, NodoExpresion expresion) {
		ladoIzq = id;
		ladoDer = expresion;
	}
	
	
	public Token idLadoIzquierdo() { return ladoIzq; }
	
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		
		ladoDer.setTS(this.getTS());
		
		// The identifier's type is looked up in the current class. A failed lookup surfaces before
		// any error from the right-hand expression.
		String tipoID = TS.buscarTipoId(ladoIzq.getLexema(), ladoIzq.getLinea(), TS.getClaseActual());
		
		ladoDer.chequeoSentenciasNodo();
		
		// Conformity is checked one way only: the right side's type must conform to the left
		// side's type, not the reverse.
		if (TS.controlConformidadTipos(ladoDer.getTipoExp(), tipoID)) {
					
		} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado derecho -"+ladoDer.getTipoExp()+"- no es "
							+"conforme con el \ntipo del identificador del lado izquierdo -"+tipoID+"- de la Asignacion. \n"
							+"Error en la linea "+ladoIzq.getLinea());
		
		// The statement's type becomes the declared type of the left identifier, not the type of
		// the expression.
		setTipoSent(tipoID);
	}
	
	public void generarCI() throws ExcepcionSemantica {
		ladoDer.setCOD(COD);
		ladoDer.generarCI();
		COD.GEN(".CODE");
	
		// Lookup order is local variable, then formal argument, then instance variable. A local
		// therefore shadows a parameter or attribute of the same name. If none of the three
		// matches, no store is emitted.
		if(getTS().esVarLocal(getTS().getClaseActual(), getTS().getMetodoActual(), ladoIzq.getLexema())) {
			EntradaVarLocal varLocal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).getTablaVarsLocales().get(ladoIzq.getLexema());
			int offsetVarLocal = varLocal.getOffset();
			COD.GEN("STORE", offsetVarLocal ,"Asignacion con lado izquierdo: variable local del metodo '"+ladoIzq.getLexema()+"'");
		} else if(getTS().esArgFormal(getTS().getClaseActual(), getTS().getMetodoActual(), ladoIzq.getLexema())) {
			EntradaArgFormal argFormal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).getTablaArgsFormales().get(ladoIzq.getLexema());
			int offsetArgFormal = argFormal.getOffset();
			// The argument's table offset is shifted by 3 before storing. For example, an argument
			// with offset 1 is stored at 4.
			COD.GEN("STORE", offsetArgFormal + 3, "Asignacion con lado izquierdo: par\ufffdmetro '"+ladoIzq.getLexema()+"'");
		} else if (getTS().esVarInstancia(getTS().getClaseActual(), ladoIzq.getLexema())) {
			// At this point the right side's value is on the stack. LOAD 3 pushes this on top of
			// it.
			COD.GEN("LOAD",3, "Apilamos this - Asignacion lado izquierdo variable de instancia");
			// After the swap the stack holds this below the value, which is the order STOREREF
			// expects.
			COD.GEN("SWAP", "Invertimos orden dado que STOREREF usa los parametros en orden inverso (CIR, valor) - Asignacion variable de instancia");
			EntradaAtributo varInstancia = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaVarsInstancia().get(ladoIzq.getLexema());
			int offsetVarInst = varInstancia.getOffset();
			COD.GEN("STOREREF", offsetVarInst, "Asignacion con lado izquierdo: variable de instancia '"+ladoIzq.getLexema()+"'");
		}
		
	}

}
