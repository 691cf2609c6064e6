/*
 * Base for expression nodes: each holds its computed type, the symbol table used for checking and
 * the code generator used for output. The parent sets the last two before calling
 * chequeoSentenciasNodo or generarCI.
 */
package AST;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.TablaSimbolos;

public abstract class NodoExpresion {
	public String tipo;
	public TablaSimbolos TS;
	public GeneracionCI COD; 
	
	public abstract void chequeoSentenciasNodo() throws ExcepcionSemantica;
	public abstract void generarCI() throws ExcepcionSemantica;
	
	public void setCOD(GeneracionCI cod) { COD = cod; }
	/**
	 * Returns null until a subclass's check has set the type.
	 */
	public String getTipoExp() throws ExcepcionSemantica { return tipo; }
	public void setTipoExp(String t) { tipo = t; }
	public TablaSimbolos getTS() { return TS; }
	public void setTS(TablaSimbolos tabla) { TS = tabla; }
}
